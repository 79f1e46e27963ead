/*
 * A numeric keypad dialog. The digit, clear and decimal-point keys share one listener that
 * rebuilds the display with comma thousands separators, keeps a zero-padded copy in m_strNumber
 * and parses it into m_dblNumber. Each constructor sets the decimal count and whether btnEkle and
 * btnCikar replace OK, then calls Init, which loads the layout and wires the buttons. Closing
 * through OK, btnEkle or btnCikar sets m_blnOK and dismisses the dialog. Callers then read
 * getNumber or getNumberText, which may combine the entry with a given amount and clamp negatives
 * to zero.
 */
package com.gardelor.pumadroid_t5.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardelor.pumadroid_t5.R;

public class DlgNumeric extends Dialog {

	// Data fields
	private Integer m_intDecimals = 2;
	private Double m_dblNumber = 0.0d;
	private String m_strNumber = "";
	/**
	 * Only the three closing buttons set this, and nothing shown resets it, so after dismissal it
	 * tells a button-close from any other close.
	 */
	public Boolean m_blnOK = false;
	private Boolean m_blnEkle = false;
	private Boolean m_blnCikar = false;
	/**
	 * Decides whether Init shows btnEkle and btnCikar instead of OK, and whether getNumber applies
	 * m_blnEkle or m_blnCikar at all.
	 */
	private Boolean m_blnEkleCikar = false;

	// UI Fields
	private TextView lblTitle = null;
	private EditText txtDisplay = null;
	private Button btnKey1 = null;
	private Button btnKey2 = null;
	private Button btnKey3 = null;
	private Button btnKey4 = null;
	private Button btnKey5 = null;
	private Button btnKey6 = null;
	private Button btnKey7 = null;
	private Button btnKey8 = null;
	private Button btnKey9 = null;
	private Button btnKey0 = null;
	private Button btnKeyC = null;
	private Button btnKeyDP = null;
	private Button btnOK = null;
	private Button btnCikar = null;
	private Button btnEkle = null;

	// Events
	private View.OnClickListener btnKeys_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The key's label decides the action, so the layout's labels must be exactly "C", "."
			// or a single digit; any other label is appended as if it were a digit.
			String strBtnVal = ((Button) v).getText().toString();
			// Commas from the previous formatting are stripped so the split at the point sees only
			// digits.
			String strDisplay = txtDisplay.getText().toString().replace(",", "");
			if (strBtnVal.equals("C")) {
				m_dblNumber = 0.0d;
				// Clear pads the stored string, for example "0.00" with two decimals, while the
				// display shows just "0".
				m_strNumber = "0";
				if (m_intDecimals > 0) {
					m_strNumber += (".");
				}
				for (int i = 1; i <= m_intDecimals; ++i) {
					m_strNumber += ("0");
				}
				txtDisplay.setText("0");
				return;
			}
			if (strBtnVal.equals(".")) {
				if (m_intDecimals <= 0)
					return;
				// A second point is ignored, and with zero decimals the point key does nothing.
				if (strDisplay.indexOf(".") < 0) {
					txtDisplay.setText(txtDisplay.getText().toString() + ".");
				}
				return;
			}
			// Stops a run of leading zeros when the display is already "0".
			if (strDisplay.equals("0") && strBtnVal.equals("0"))
				return;
			// Eğer decimal sa, N-C olarak ayrılacak, değilse decimal sıfırlanacak
			String strDec = "";
			String strAmount = "";
			if (strDisplay.indexOf(".") < 0) {
				strAmount = strDisplay.toString();
			} else {
				strAmount = strDisplay
						.substring(0, strDisplay.indexOf("."));
				// A trailing point, as in "12.", leaves strDec empty so the next digit starts the
				// fraction.
				if (!strDisplay.endsWith(".")) {
					strDec = strDisplay.substring(strDisplay.indexOf(".") + 1);
				}
			}
			// Şimdi decimal mı değil mi baklıyor
			if (strDisplay.indexOf(".") >= 0) {
				// Once the fraction holds m_intDecimals digits, further digits are dropped, though
				// the display is still rebuilt.
				if (strDec.length() < m_intDecimals)
					strDec += strBtnVal;
			} else {
				strAmount += strBtnVal;
			}
			Integer intI = 0;
			String strNumAmount = "";
			// Groups from the right, adding a comma after every third digit when more digits
			// remain: "12345" becomes "12,345".
			for (int idx=strAmount.length()-1;idx>=0;idx--) {
				strNumAmount = strAmount.toCharArray()[idx] + strNumAmount;
				intI += 1;
				if (intI == 3) {
					if (idx > 0) {
						intI = 0;
						strNumAmount = "," + strNumAmount;
					}
				}
			}
			if (strDec.length() > 0) {
				strNumAmount += ("." + strDec);
			}
			// Drops one leading zero left from the initial "0": "05" becomes "5". For display "0."
			// plus key 5, "0.5" becomes ".5" here, and the next step restores "0.5".
			if (strNumAmount.startsWith("0")&&strNumAmount.length()>1)
				strNumAmount = strNumAmount.substring(1);
			if (strNumAmount.startsWith("."))
				strNumAmount = "0" + strNumAmount;
			// Şimdi store ediliyor.
			if (m_intDecimals <= 0) {
				m_strNumber = strNumAmount.toString();
			} else {
				// Pads the fraction to m_intDecimals places, so with two decimals "1,234.5" is
				// stored as "1,234.50" and "12" as "12.00".
				if (strNumAmount.indexOf(".") < 0) {
					m_strNumber = strNumAmount.toString() + ".";
				} else {
					m_strNumber = strNumAmount.substring(0,strNumAmount.indexOf(".")) + "." + strDec;
				}
				for (int i=1;i<=m_intDecimals-strDec.length();++i)
					m_strNumber += ("0");
			}
			txtDisplay.setText(strNumAmount);
			// The value changes only on digit and clear presses; the point key alone leaves it as
			// it was.
			m_dblNumber = Double.parseDouble(m_strNumber.replace(",", ""));
		}
	};

	private View.OnClickListener btnOK_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			m_blnOK = true;
			// The guard keeps dismiss from being called on a dialog that is not showing.
			if (isShowing())
				dismiss();
		}
	};

	private View.OnClickListener btnEkle_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			m_blnOK = true;
			m_blnEkle = true;
			if (isShowing())
				dismiss();
		}
	};

	private View.OnClickListener btnCikar_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			m_blnOK = true;
			m_blnCikar = true;
			if (isShowing())
				dismiss();
		}
	};

	// Methods
	public DlgNumeric(Context context, Integer intDecimals, Boolean ekleCikarKullan) {
		// Init runs inside every constructor, so the views exist before any setter can be called.
		super(context);
		this.m_intDecimals = intDecimals;
		this.m_dblNumber = 0.0d;
		this.m_strNumber = "0";
		this.m_blnEkleCikar = ekleCikarKullan;
		Init();
	}

	public DlgNumeric(Context context, Integer intDecimals) {
		super(context);
		this.m_intDecimals = intDecimals;
		this.m_dblNumber = 0.0d;
		this.m_strNumber = "0";
		this.m_blnEkleCikar = false;
		Init();
	}

	public DlgNumeric(Context context) {
		super(context);
		this.m_intDecimals = 2;
		this.m_dblNumber = 0.0d;
		this.m_strNumber = "0.00";
		this.m_blnEkleCikar = false;
		Init();
	}

	/**
	 * The height goes into the existing layout params in pixels; setTextSize(float) takes scaled
	 * pixels.
	 */
	public void setTitleSize(int iHeight, float fTextSize) {
		lblTitle.getLayoutParams().height = iHeight;
		lblTitle.setTextSize(fTextSize);
	}

	public void setDisplaySize(int iHeight, float fTextSize) {
		txtDisplay.getLayoutParams().height = iHeight;
		txtDisplay.setTextSize(fTextSize);
	}

	/**
	 * An empty strWhich resizes every digit key plus C and DP but not OK; only "OK" resizes OK,
	 * and btnEkle and btnCikar are never resized.
	 */
	public void setButtonSize(String strWhich, int iHeight, float fTextSize) {
		if (strWhich.equals("")||strWhich.equals("1")) {
			btnKey1.getLayoutParams().height = iHeight;
			btnKey1.setTextSize(fTextSize);
		}
		if (strWhich.equals("")||strWhich.equals("2")) {
			btnKey2.getLayoutParams().height = iHeight;
			btnKey2.setTextSize(fTextSize);
		}
		if (strWhich.equals("")||strWhich.equals("3")) {
			btnKey3.getLayoutParams().height = iHeight;
			btnKey3.setTextSize(fTextSize);
		}
		if (strWhich.equals("")||strWhich.equals("4")) {
			btnKey4.getLayoutParams().height = iHeight;
			btnKey4.setTextSize(fTextSize);
		}
		if (strWhich.equals("")||strWhich.equals("5")) {
			btnKey5.getLayoutParams().height = iHeight;
			btnKey5.setTextSize(fTextSize);
		}
		if (strWhich.equals("")||strWhich.equals("6")) {
			btnKey6.getLayoutParams().height = iHeight;
			btnKey6.setTextSize(fTextSize);
		}
		if (strWhich.equals("")||strWhich.equals("7")) {
			btnKey7.getLayoutParams().height = iHeight;
			btnKey7.setTextSize(fTextSize);
		}
		if (strWhich.equals("")||strWhich.equals("8")) {
			btnKey8.getLayoutParams().height = iHeight;
			btnKey8.setTextSize(fTextSize);
		}
		if (strWhich.equals("")||strWhich.equals("9")) {
			btnKey9.getLayoutParams().height = iHeight;
			btnKey9.setTextSize(fTextSize);
		}
		if (strWhich.equals("")||strWhich.equals("0")) {
			btnKey0.getLayoutParams().height = iHeight;
			btnKey0.setTextSize(fTextSize);
		}
		if (strWhich.equals("")||strWhich.equals("C")) {
			btnKeyC.getLayoutParams().height = iHeight;
			btnKeyC.setTextSize(fTextSize);
		}
		if (strWhich.equals("")||strWhich.equals("DP")) {
			btnKeyDP.getLayoutParams().height = iHeight;
			btnKeyDP.setTextSize(fTextSize);
		}
		if (strWhich.equals("OK")) {
			btnOK.getLayoutParams().height = iHeight;
			btnOK.setTextSize(fTextSize);
		}		
	}
	
	public void setTitle(String strTitle) {
		lblTitle.setText(strTitle);
	}

	/**
	 * Without the extra buttons this returns the entered value. With them, btnEkle adds it to
	 * dblGivenAmount and btnCikar subtracts it; given 10 and entry 15, btnCikar gives -5, which is
	 * returned as 0. If neither flag is set, the entered value is returned.
	 */
	public Double getNumber(Double dblGivenAmount) {
		Double dblResult = m_dblNumber;
		if (m_blnEkleCikar) {
			if (m_blnEkle)
				dblResult = dblGivenAmount + m_dblNumber;
			if (m_blnCikar)
				dblResult = dblGivenAmount - m_dblNumber;
		}
		if (dblResult < 0.0d)
			return 0.0d;
		return dblResult;
	}

	public String getNumberText(Double dblGivenAmount) {
		// Formats the same clamped result with the dialog's decimal count through
		// etc_tools.FormatDouble.
		return etc_tools.FormatDouble(getNumber(dblGivenAmount), m_intDecimals);
	}

	// Private methods
	private void Init() {
		// Pads m_strNumber to the decimal count; a zero or negative count adds no point or zeros.
		if (m_intDecimals > 0) {
			m_strNumber += (".");
		}
		for (int i = 1; i <= m_intDecimals; ++i) {
			m_strNumber += ("0");
		}
		// Android accepts window features only before content is set, so this must stay ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_numeric);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		txtDisplay = (EditText) findViewById(R.id.txtDisplay);
		btnKey1 = (Button) findViewById(R.id.btnKey1);
		btnKey1.setOnClickListener(btnKeys_OnClickListener);
		btnKey2 = (Button) findViewById(R.id.btnKey2);
		btnKey2.setOnClickListener(btnKeys_OnClickListener);
		btnKey3 = (Button) findViewById(R.id.btnKey3);
		btnKey3.setOnClickListener(btnKeys_OnClickListener);
		btnKey4 = (Button) findViewById(R.id.btnKey4);
		btnKey4.setOnClickListener(btnKeys_OnClickListener);
		btnKey5 = (Button) findViewById(R.id.btnKey5);
		btnKey5.setOnClickListener(btnKeys_OnClickListener);
		btnKey6 = (Button) findViewById(R.id.btnKey6);
		btnKey6.setOnClickListener(btnKeys_OnClickListener);
		btnKey7 = (Button) findViewById(R.id.btnKey7);
		btnKey7.setOnClickListener(btnKeys_OnClickListener);
		btnKey8 = (Button) findViewById(R.id.btnKey8);
		btnKey8.setOnClickListener(btnKeys_OnClickListener);
		btnKey9 = (Button) findViewById(R.id.btnKey9);
		btnKey9.setOnClickListener(btnKeys_OnClickListener);
		btnKey0 = (Button) findViewById(R.id.btnKey0);
		btnKey0.setOnClickListener(btnKeys_OnClickListener);
		btnKeyC = (Button) findViewById(R.id.btnKeyC);
		btnKeyC.setOnClickListener(btnKeys_OnClickListener);
		btnKeyDP = (Button) findViewById(R.id.btnKeyDP);
		btnKeyDP.setOnClickListener(btnKeys_OnClickListener);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(btnOK_OnClickListener);
		btnEkle = (Button) findViewById(R.id.btnEkle);
		btnEkle.setOnClickListener(btnEkle_OnClickListener);
		btnCikar = (Button) findViewById(R.id.btnCikar);
		btnCikar.setOnClickListener(btnCikar_OnClickListener);
		// Only one closing mode is offered: OK alone, or btnEkle and btnCikar together.
		if (!m_blnEkleCikar) {
			btnEkle.setVisibility(View.GONE);
			btnCikar.setVisibility(View.GONE);
		} else {
			btnOK.setVisibility(View.GONE);
		}
		// The display starts at "0" whatever the decimal count, matching what the clear key shows.
		txtDisplay.setText("0");
	}

	// Base methods
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This and the following overrides only delegate to Dialog.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}

	@Override
	public void show() {
		super.show();
	}
}
