/*
 * Puts a ColorPickerView in a dialog that does not close when the user touches outside it.
 * setOnSelectColorChange must be called before the dialog is first shown: it saves the listener's
 * current color and scene lists, and onCreate passes the listener into the picker. The OK button
 * only closes the dialog. The back key sends the saved lists back through the listener before
 * normal back handling runs.
 */
package cn.qz.pastel.avatarpro.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.densityview.DDialog;
import cn.qz.pastel.avatarpro.interfaces.OnSelectColorChange;
import cn.qz.pastel.avatarpro.ui.view.ColorPickerView;
import cn.qz.pastel.avatarpro.utils.AdaptScreenUtils;

import java.util.List;

public class Dia_col extends DDialog implements View.OnClickListener {

	private LinearLayout layout;
	private ColorPickerView cpv;
	private ImageView ok;
	private List<Integer> color;
	private List<Integer> sences;

	private OnSelectColorChange onSelectColorChange;
	private Context context;
	private AdaptScreenUtils ads;

	public Dia_col(Context context,int id) {
		super(context, R.style.DialogStyle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		ads = new AdaptScreenUtils(context);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The window offsets are set in the constructor, before onCreate, so they apply from the
		// first show. Both values are converted through AdaptScreenUtils instead of being used as
		// raw pixels.
		params.x = ads.screenTransformW(0);
		params.y = ads.screenTransformH(300);
		window.setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dia_change_colors);
		layout = this.findViewById(R.id.colorLayout01);
		ok = this.findViewById(R.id.ok);
		// The listener is read at this point. If setOnSelectColorChange is called after the dialog
		// has been created, the picker keeps the earlier listener, which may be null.
		cpv = new ColorPickerView(context, Color.parseColor("#FFFFFF"), ads.ZoomW(1)*1.1, null, onSelectColorChange);
		layout.addView(cpv);
		ok.setOnClickListener(this);
	}

	/**
	 * Needs a non-null listener, because it is used right away to save the values that the back
	 * key restores.
	 */
	public void setOnSelectColorChange(OnSelectColorChange onSelectColorChange) {
		this.onSelectColorChange = onSelectColorChange;
		color = onSelectColorChange.getColorValue();
		sences = onSelectColorChange.getSenceValue();
	}

	// Back key restores the colors captured when the listener was set
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(onSelectColorChange != null) {
				onSelectColorChange.setColorChange(color, sences);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
