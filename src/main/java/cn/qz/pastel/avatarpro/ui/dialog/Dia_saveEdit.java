/*
 * Shows a title-less dialog with three image buttons, d_sa, d_saas and d_cancel, on a transparent
 * window background. Each tap dismisses the dialog first. It then hands the clicked view to the
 * listener given through setOnClickListener, so the caller tells the buttons apart by the view's
 * id.
 */
package cn.qz.pastel.avatarpro.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.densityview.DDialog;

public class Dia_saveEdit extends DDialog implements View.OnClickListener{

	private ImageView save,saveAs,cancel;
	
	private View.OnClickListener onClickListener;
	
	public void setOnClickListener(View.OnClickListener ocl){
		onClickListener=ocl;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dia_save_edit);
		
		save=findViewById(R.id.d_sa);
		save.setOnClickListener(this);
		
		saveAs=findViewById(R.id.d_saas);
		saveAs.setOnClickListener(this);
		
		cancel=findViewById(R.id.d_cancel);
		cancel.setOnClickListener(this);
		
		Window window = getWindow();
		   
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		window.setAttributes(params);
		
	}

	public Dia_saveEdit(Context context) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	}

	@Override
	public void onClick(View v) {
		// The dialog closes even when no listener has been set, so all three buttons then behave
		// as plain close buttons.
		dismiss();
		if(onClickListener!=null)
		onClickListener.onClick(v);
	}
	

}
