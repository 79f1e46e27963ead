/*
 * Builds a print job as a JSON array of command objects, each with a type of TEXT, PAPERSKIP or
 * IMAGE; text and image commands also carry an attr object and a value. Each add method appends
 * one command and returns false, adding nothing, when the input is rejected or building the JSON
 * fails. toString(int) repeats the whole command list once per copy and yields the string that
 * PosPrinterService.Print sends.
 */
package com.gardelor.pumadroid_t5.lib;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POSPrinterData {

	private JSONArray jarData = null;

	public POSPrinterData() {
		jarData = new JSONArray();
	}


	/**
	 * Returns the commands repeated pnNuskhe times, in order: with commands A and B and pnNuskhe
	 * 2, the result holds A, B, A, B. A count of zero or less gives an empty string. With no
	 * commands, any positive count gives an empty JSON array.
	 */
	public String toString(int pnNuskhe) {

		if (jarData == null) {
			return "";
		}

		if (pnNuskhe<=0) {
			return "";
		}

		JSONArray jarFinal = new JSONArray(); // final form
		int n = 0;

		for (int nn = 1; nn <= pnNuskhe; nn++) {
			for (int j = 0; j < jarData.length(); j++) {
				try {
					// n is the running position in jarFinal across all copies, so each copy is
					// placed right after the previous one.
					jarFinal.put(n, jarData.get(j));
					n++;
				} catch (JSONException e) {
					return "";
				}
			}
		}

		return jarFinal.toString();
	}
	public enum Font {
		Normal, Small, Medium, Large;
	}

	private String FontnValue(Font font)
	{
		switch(font){
			case Small:
				return "small";
			case Medium:
				return "medium";
			case Large:
				return "large";
			default:
				return "normal";
		}
	}

	public enum Align {
		Left, Center, Right;
	}

	private String AlignValue(Align align)
	{
		switch(align){
			case Center:
				return "center";
			case Right:
				return "right";
			default:
				return "left";
		}
	}

	/**
	 * Maps the two flags to one style string: both flags give bold,underline and neither gives
	 * normal.
	 */
	private String StyleValue(boolean parBold, boolean parUnderline)
	{
		if (parBold && parUnderline){
			return "bold,underline";
		}else{
			if (parUnderline && !parBold){
				return "underline";
			}else if ( parBold && !parUnderline){
				return "bold";
			}else{
				return "normal";
			}
		}
	}

	public  boolean addText(String pcData, Font parFont, Align parAlign, boolean parBold, boolean parUnderline, boolean parLineFeed){

		if (pcData.isEmpty())
			return false;

		pcData = etc_tools.TR2EN(pcData);

		try {
			JSONObject jObjAttr = new JSONObject();
			jObjAttr.put("font", FontnValue(parFont));
			jObjAttr.put("align", AlignValue(parAlign));
			jObjAttr.put("lineFeed", parLineFeed);
			jObjAttr.put("style", StyleValue(parBold, parUnderline));

			JSONObject jObjData = new JSONObject();
			jObjData.put("type", "TEXT");
			jObjData.put("attr", jObjAttr);
			jObjData.put("value", pcData);

			jarData.put(jObjData);
		} catch (JSONException e) {
			return false;
		}

		return true;
	}

	public boolean addPaperSkip(int parSatirSayisi) {

		if (parSatirSayisi <= 0)
			return false;

		try {
			JSONObject jObjData = new JSONObject();
			jObjData.put("type", "PAPERSKIP");
			jObjData.put("value", parSatirSayisi);

			jarData.put(jObjData);
		} catch (JSONException e) {
			return false;
		}

		return true;
	}

	public boolean addImage(String pcFullPathFile, Align parAlign, int parOffset, int pnWidth, int pnHeight) {

		if (pcFullPathFile.isEmpty())
			return false;

		// The file is checked here, once, to exist and to be a regular file rather than a
		// directory; only its path is stored in the command.
		File fFile = new File(pcFullPathFile);

		if (!fFile.exists())
			return false;

		if (!fFile.isFile())
			return false;

		try {
			JSONObject jObjAttr = new JSONObject();
			jObjAttr.put("align", AlignValue(parAlign));
			jObjAttr.put("offset", parOffset);
			jObjAttr.put("width", pnWidth);
			jObjAttr.put("height", pnHeight);

			JSONObject jObjData = new JSONObject();
			jObjData.put("type", "IMAGE");
			jObjData.put("attr", jObjAttr);
			jObjData.put("value", pcFullPathFile);

			jarData.put(jObjData);
		} catch (JSONException e) {
			return false;
		}

		return true;
	}

}
