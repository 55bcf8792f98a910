/*
 * A yes/no dialog whose content is built in code. onCreate takes the LinearLayout from the base
 * layout and fills a RelativeLayout with a background image and two tappable images, each placed
 * through AdaptScreenUtils. Tapping either image stores that view's id and closes the dialog.
 * Callers read the choice from getSelectId after the dialog closes; it is still -1 if the dialog
 * was closed some other way.
 */
package cn.qz.pastel.avatarpro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.utils.AdaptScreenUtils;

public class Dia_IsUp extends Dialog implements View.OnClickListener{

	private LinearLayout layout;
	private TextView bg,yes,no;
	private int id = -1;
	private AdaptScreenUtils ads;
	public Dia_IsUp(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ads = new AdaptScreenUtils(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dia_base);
		layout = this.findViewById(R.id.LinearLayout01);
		bg = new TextView(getContext());
		bg.setBackgroundResource(R.drawable.up_content);
		
		yes = new TextView(getContext());
		yes.setOnClickListener(this);
		// Callers compare the ids 4 and 5 that getSelectId returns against these literals, so
		// changing them changes the values callers see.
		yes.setId(4);
		yes.setBackgroundResource(R.drawable.up_ok);
		no = new TextView(getContext());
		no.setOnClickListener(this);
		no.setId(5);
		no.setBackgroundResource(R.drawable.up_cancel);
		RelativeLayout lay = new RelativeLayout(getContext());
		// The background is added first so the two images added after it draw on top of it in the
		// RelativeLayout.
		ads.addView(bg, new int[]{435,279,0,0}, lay);
		ads.addView(no, new int[]{132, 61,  45, 200}, lay);
		ads.addView(yes, new int[]{139, 65,250,200},lay);

		layout.addView(lay);

		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		window.setAttributes(params);
	}

	public int getSelectId() {
		return id;
	}

	@Override
	public void onClick(View v) {
		id = v.getId();
		dismiss();
	}

}
