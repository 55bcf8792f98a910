/*
 * Asks the user to confirm deleting a photo, shown as a bitmap preview. Either yes or no closes
 * the dialog, passes the tapped view to the optional listener, and then recycles the bitmap. The
 * dialog therefore owns the bitmap passed to its constructor, and callers must not draw that
 * bitmap after a button has been tapped.
 */
package cn.qz.pastel.avatarpro.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.densityview.DDialog;

public class Dia_dele extends DDialog implements View.OnClickListener {

	private ImageView photo,yes,no;
	private Bitmap bitmap;
	private View.OnClickListener onClickListener;

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public Dia_dele(Context context,Bitmap bit) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bitmap = bit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dia_photo_del);

		photo = this.findViewById(R.id.photo);
		yes = this.findViewById(R.id.yes);
		yes.setOnClickListener(this);
		no = this.findViewById(R.id.no);
		no.setOnClickListener(this);

		photo.setImageBitmap(bitmap);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = window.getAttributes();
		window.setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
		// The bitmap is recycled after the listener runs, so the listener can still use it; the
		// null check and the isRecycled check make a second tap harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

}
