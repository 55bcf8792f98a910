/*
 * Edits one text layer of an image. Typed text, one of sixteen asset fonts, a seek value from 0 to
 * 720 and an optional colour are each pushed into a TextFactory, and its bitmap is handed to
 * MengActivity with this fragment's Layer and Tips. Editing state (textContent, typePos, seekPath,
 * colorTo, isShow) lives in fields with getters and setters, so a caller can store it and later
 * replay it through initShow, even when no view exists. The three-argument constructor supplies
 * the Context and font list that onCreateView and setTextStyle rely on.
 */
package cn.qz.pastel.avatarpro.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.base.BaseFragment;
import cn.qz.pastel.avatarpro.gson.DataNode;
import cn.qz.pastel.avatarpro.interfaces.OnSelectColorChange;
import cn.qz.pastel.avatarpro.ui.activity.MengActivity;
import cn.qz.pastel.avatarpro.ui.dialog.Dia_col;
import cn.qz.pastel.avatarpro.utils.L;
import cn.qz.pastel.avatarpro.utils.TextFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as click, seek bar, text and colour listener, so every editing event lands
 * in this class and ends in a MengActivity call.
 */
public class ImageViewTxtFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextWatcher, OnSelectColorChange {
    /**
     * Layer and Tips are passed unchanged to every MengActivity call. Only the three-argument
     * constructor sets them; otherwise both stay 0.
     */
    private int Layer = 0;
    private int Tips = 0;
    /**
     * setLoadImageList stores the caller's list itself, so removals in delBgData are visible to
     * that caller.
     */
    private ArrayList<DataNode> nameList = new ArrayList<>();
    /**
     * Font file names under the assets folder font/. An index in this list is both typePos and the
     * view id of the matching preview in tvs.
     */
    private ArrayList<String> typeList = new ArrayList<>();
    private Context context;
    private LinearLayout textStyleLayout;
    private EditText textView;
    private ImageView textDel;
    private ImageView textColor;
    private TextView curved;
    private SeekBar seekBar;
    private ImageView textAdd;
    private TextFactory textFactory;
    /**
     * getShow forces this to false when TextFactory has no usable bitmap, and initShow uses it to
     * choose between re-adding and removing the layer.
     */
    private Boolean isShow = false;
    /**
     * Survives view rebuilds: onCreateView either takes the layout's initial text when this is
     * empty or writes the kept text back into the field.
     */
    private String textContent = "";
    private TextView[] tvs;
    private int typePos = 0;
    /**
     * Kept across view rebuilds so the seek bar thumb is restored, and passed to every new
     * TextFactory.
     */
    private int seekPath = defaultSeekPath;
    public static final int defaultSeekPath = 360;
    /**
     * Last rgb list from the colour dialog, null until one is picked. Each new or replayed
     * TextFactory reads indexes 0, 1 and 2 as red, green and blue.
     */
    public List<Integer> colorTo = null;
    /**
     * Highlight background for the selected font preview. onClick moves it so only one preview
     * holds it at a time.
     */
    private Drawable drawable;

    public ImageViewTxtFragment() {
    }

    public ImageViewTxtFragment(Context context, int layer, int tips) {
        this.context = context;
        Layer = layer;
        Tips = tips;
        addTextType();
    }

    private void addTextType() {
        typeList.add("Alegreya-BlackItalic.ttf");
        typeList.add("AlegreyaSans-Italic.ttf");
        typeList.add("AnonymousPro-BoldItalic.ttf");
        typeList.add("ArchivoNarrow-Medium.ttf");
        typeList.add("BioRhyme-Light.ttf");
        typeList.add("Cardo-Italic.ttf");
        typeList.add("Lato-ExtraLight.ttf");
        typeList.add("Roboto-Light.ttf");
        typeList.add("TMC-Ong Do.TTF");
        typeList.add("Vbutlong.ttf");
        typeList.add("Vndisney.TTF");
        typeList.add("VNI-Baybuom.ttf");
        typeList.add("VNI-HL Thu fap.ttf");
        typeList.add("VNI-Matisse.ttf");
        typeList.add("VNI-Yahoo.ttf");
        typeList.add("Vnwhimsy.ttf");
    }

    public void setLoadImageList(ArrayList<DataNode> loadImageList) {
        nameList = loadImageList;
    }

    /**
     * Deletes the file at the node's icon path and logs the boolean result. The node is removed
     * from nameList even when File.delete returns false, using DataNode's equals.
     */
    public void delBgData(DataNode node) {
        //生成一个文件对象
        String icon = node.getIcon();
        File file = new File(icon);
        //删除文件
        boolean delete = file.delete();
        Log.e("delBgData", "del: " + delete);
        nameList.remove(node);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e(getClass().toString(), "onCreate:" + Layer);
    }

    public int getNumbers() {
        return nameList.size();
    }

    /**
     * Linear search by icon path that returns the first matching index, or -1. name must not be
     * null because it is the receiver of equals.
     */
    public int getPos(String name) {
        for (int i = 0; i < nameList.size(); i++) {
            if (name.equals(nameList.get(i).getIcon())) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e(getClass().toString(), "onDestroy:" + Layer);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.e(getClass().toString(), "onDestroyView:" + Layer);
    }


    @Override
    public void onPause() {
        super.onPause();
        L.e(getClass().toString(), "onPause:" + Layer);
    }


    @Override
    public void onResume() {
        super.onResume();
        L.e(getClass().toString(), "onResume:" + Layer);
    }

    @Override
    public void onStart() {
        super.onStart();
        L.e(getClass().toString(), "onStart:" + Layer);
    }

    @Override
    public void onStop() {
        super.onStop();
        L.e(getClass().toString(), "onStop:" + Layer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.e(getClass().toString(), "onCreateView:" + Layer);

        View v = inflater.inflate(R.layout.fragment_txt, container, false);

        $(v);
        textStyleLayout = $(R.id.textStyleLayout);
        textView = $(R.id.text);
        textDel = $(R.id.textDel, true);
        curved = $(R.id.curved);
        seekBar = $(R.id.seekBar);
        textColor = $(R.id.textColor, true);
        textAdd = $(R.id.textAdd, true);
        // The seek bar spans 0..720, twice the default of 360, and the thumb starts at the kept
        // seekPath, 360 (the middle) until it is moved.
        seekBar.setMax(2 * defaultSeekPath);
        // setProgress runs before the listener is attached, so this first position does not reach
        // onProgressChanged, which uses textFactory before it is created further down.
        seekBar.setProgress(seekPath);
        seekBar.setOnSeekBarChangeListener(this);
        drawable = getResources().getDrawable(R.drawable.text_type_bg);
        // Builds one "Aa" preview per font, each drawn in its own typeface, in the same order as
        // typeList.
        tvs = new TextView[typeList.size()];
        for (int i = 0; i < tvs.length; i++) {
            tvs[i] = initTextView("Aa", i);
            setTextStyle(tvs[i], typeList.get(i));
            textStyleLayout.addView(tvs[i]);
        }
        if (TextUtils.isEmpty(textContent)) {
            textContent = textView.getText().toString();
        } else {
            textView.setText(textContent);
        }
        // Marks the kept font choice, so typePos must lie within 0 to typeList.size() - 1.
        tvs[typePos].setBackgroundDrawable(drawable);
        // A TextFactory kept from an earlier view is reused, so edits made before the view was
        // rebuilt are not lost.
        if (textFactory == null) {
            textFactory = new TextFactory(getContext(), textContent, seekPath, typeList.get(typePos));
        }
        // Attached once textFactory exists: writing the saved textContent back above does not
        // reach onTextChanged, which uses textFactory.
        textView.addTextChangedListener(this);
        return v;
    }

    private void setTextStyle(TextView tv, String s) {
        // For example, "Roboto-Light.ttf" is loaded from the asset path font/Roboto-Light.ttf.
        String path = "font" + File.separator + s;
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), path);
        tv.setTypeface(typeface);
    }

    private TextView initTextView(String name, int id) {
        // Weight 1 on every preview shares the row width equally among all sixteen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        TextView tagTextView = new TextView(context);
        tagTextView.setLayoutParams(layoutParams);
        tagTextView.setLineSpacing(1.2f, 1.2f);
        tagTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tagTextView.setText(name);
        tagTextView.setGravity(Gravity.CENTER);
        // The list index becomes the view id, which is how the default branch of onClick maps a
        // tap back to a font.
        tagTextView.setId(id);
        tagTextView.setOnClickListener(this);
        return tagTextView;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.textAdd:
                isShow = true;
                // A new TextFactory is built when there is none, when it has no bitmap, or when
                // the bitmap was recycled. It takes the current seekPath and the chosen colour.
                if (textFactory == null || textFactory != null && textFactory.getBitmap() == null
                        || textFactory != null && textFactory.getBitmap() != null && textFactory.getBitmap().isRecycled()) {
                    textFactory = new TextFactory(getContext(), textView.getText().toString(), seekPath, typeList.get(typePos));
                    if (colorTo != null) {
                        textFactory.setColor(Color.rgb(colorTo.get(0), colorTo.get(1), colorTo.get(2)));
                    }
                }
                // Hands over the bitmap, either the existing one or one just rebuilt from the
                // field text, font and seek value.
                MengActivity.addTextContent(Layer, Tips, textFactory.getBitmap());
                break;
            case R.id.textDel:
                // Only the flag and the activity's layer are cleared. textFactory and the entered
                // text are kept, so textAdd can show the same text again.
                isShow = false;
                MengActivity.delTextContent(Layer, Tips);
                break;
            case R.id.textColor:
                Dia_col dia_col = new Dia_col(context, 0);
                // Registering this fragment means a picked colour arrives in setColorChange.
                dia_col.setOnSelectColorChange(ImageViewTxtFragment.this);
                dia_col.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                dia_col.show();
                break;
            default:
                // Any click that is not one of the three buttons is a font preview whose id is its
                // index. For example, tapping the third preview (id 2) selects
                // "AnonymousPro-BoldItalic.ttf".
                typePos = id;
                setTextStyle(textView, typeList.get(id));
                // Clears the highlight from every other preview so only the selected font is
                // marked.
                for (int i = 0; i < tvs.length; i++) {
                    if (typePos == i) {
                        tvs[i].setBackgroundDrawable(drawable);
                    } else {
                        tvs[i].setBackgroundDrawable(null);
                    }
                }
                // Restyles the kept factory instead of building a new one, so text, seek value and
                // colour stay as they were.
                textFactory.setTextStyle(typeList.get(id));
                MengActivity.setTextContent(Layer, Tips, textFactory.getBitmap());
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so any progress change after the listener is attached redraws the
        // layer.
        seekPath = progress;
        textFactory.setProcess(progress);
        MengActivity.setTextContent(Layer, Tips, textFactory.getBitmap());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d("TAG", "afterTextChanged--------------->");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d("TAG", "beforeTextChanged--------------->");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("TAG", "onTextChanged--------------->");
        // Reads the whole field rather than the changed range, so the factory always redraws the
        // complete text.
        textContent = textView.getText().toString();
        textFactory.setDrawTxt(textContent);
        MengActivity.setTextContent(Layer, Tips, textFactory.getBitmap());
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.e(getClass().toString(), "onActivityCreated:" + Layer);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setColorChange(List<Integer> rgb, List<Integer> sences) {
        // Stored before the null check, so a null list clears the colour for later rebuilds while
        // the current factory keeps its colour.
        colorTo = rgb;
        if (rgb == null)
            return;
        // Only rgb is used, read as red, green and blue at indexes 0..2. The list must hold at
        // least three values, and the scene list is ignored.
        textFactory.setColor(Color.rgb(rgb.get(0), rgb.get(1), rgb.get(2)));
        MengActivity.setTextContent(Layer, Tips, textFactory.getBitmap());

    }

    @Override
    public List<Integer> getColorValue() {
        // Both getters return null; this fragment supplies no starting colour or scene values.
        return null;
    }

    @Override
    public List<Integer> getSenceValue() {
        return null;
    }

    /**
     * Gives the same answer as the textAdd rebuild test in onClick: no factory, no bitmap or a
     * recycled bitmap means nothing can be shown.
     */
    public Boolean getShow() {
        if (textFactory == null || textFactory != null && textFactory.getBitmap() == null
                || textFactory != null && textFactory.getBitmap() != null && textFactory.getBitmap().isRecycled()) {
            isShow = false;
        }
        return isShow;
    }

    public void setShow(Boolean show) {
        isShow = show;
    }

    public String getTextContent() {
        return textContent;
    }

    /**
     * Like the setters below, this only stores the value. It takes effect at the next onCreateView
     * or initShow call.
     */
    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public int getTypePos() {
        return typePos;
    }

    /**
     * Must be a valid index into typeList, because onCreateView and initShow index with it
     * directly.
     */
    public void setTypePos(int typePos) {
        this.typePos = typePos;
    }

    public int getSeekPath() {
        return seekPath;
    }

    public void setSeekPath(int seekPath) {
        this.seekPath = seekPath;
    }

    public List<Integer> getColorTo() {
        return colorTo;
    }

    public void setColorTo(List<Integer> colorTo) {
        this.colorTo = colorTo;
    }

    /**
     * Re-applies the saved state: text, font, seek position and colour. It then re-adds the text
     * layer if isShow is set, or removes it if not. It can run without a view, so it takes its own
     * Context and rebuilds TextFactory from the stored fields only.
     */
    public void initShow(Context context) {
        L.e("saveBtn", "initShow:" + isShow);
        // The page's field shows the restored text (its watcher hands it to the TextFactory);
        // without a view, a TextFactory that is kept takes it directly.
        if (textView != null) {
            textView.setText(textContent);
        } else if (textFactory != null) {
            textFactory.setDrawTxt(textContent);
        }
        if (isShow) {
            if (textFactory == null || textFactory != null && textFactory.getBitmap() == null
                    || textFactory != null && textFactory.getBitmap() != null && textFactory.getBitmap().isRecycled()) {

                L.e("saveBtn", "if:");
                // An instance built with the no-argument constructor has an empty font list. This
                // fills it before typeList.get(typePos) runs.
                if (typeList.size() < 2) {
                    addTextType();
                }
                textFactory = new TextFactory(context, textContent, seekPath, typeList.get(typePos));
            }
            L.e("saveBtn", "TextStyle:" + typeList.get(typePos));
            // Font, seek value and colour are reapplied even to a kept factory, so state changed
            // through the setters reaches the bitmap.
            textFactory.setTextStyle(typeList.get(typePos));
            textFactory.setProcess(seekPath);
            if (colorTo != null) {
                textFactory.setColor(Color.rgb(colorTo.get(0), colorTo.get(1), colorTo.get(2)));
            }
            // The same bitmap goes to both add and set, so the activity receives it whether or not
            // it already holds this layer.
            MengActivity.addTextContent(Layer, Tips, textFactory.getBitmap());
            MengActivity.setTextContent(Layer, Tips, textFactory.getBitmap());
        } else {
            // With isShow false the layer is removed, even when a usable bitmap still exists.
            MengActivity.delTextContent(Layer, Tips);
        }
    }
}
