/*
 * Shows a title-less dialog with the dia_save layout on a transparent window background. Tapping
 * its ok image only dismisses it and passes no result back.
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

public class Dia_save extends DDialog implements View.OnClickListener{

	private ImageView ok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dia_save);
		
		ok=findViewById(R.id.ok);
		ok.setOnClickListener(this);
		
		setBgTrans();
	}

	public Dia_save(Context context) {
		super(context);
		
		// The constructor runs before onCreate calls setContentView, which is why the no-title
		// request can go here: window features must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	private void setBgTrans(){
		Window window = getWindow();
		   
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		window.setAttributes(params);   
	}
	

}
