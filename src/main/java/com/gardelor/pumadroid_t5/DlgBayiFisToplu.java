package com.gardelor.pumadroid_t5;
public class DlgBayiFisToplu extends android.app.Dialog {
	public DlgBayiFisToplu(android.content.Context c, java.util.Date d, long g) { super(c); }
}
