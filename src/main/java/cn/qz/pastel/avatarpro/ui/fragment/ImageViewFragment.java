/*
 * Shows a list of DataNode entries as a grid of 96 by 96 cells through a PuzzleViewAdapter, and
 * sends taps to the item-click listener given at construction. The five-argument constructor
 * builds the adapter around the same list object it stores. Later in-place changes reach the grid
 * through notifyDataSetChanged, and a new list through setLoadImageList. getTips and getEdit read
 * the first entry and fall back to -1 and false. The lifecycle overrides only log each step with
 * the tab position.
 */
package cn.qz.pastel.avatarpro.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.gson.DataNode;
import cn.qz.pastel.avatarpro.ui.adapter.PuzzleViewAdapter;
import cn.qz.pastel.avatarpro.utils.L;

import java.util.ArrayList;

public class ImageViewFragment extends Fragment {

	private Context context;
	
	private int Type=0;
	private int TabPos=0;
	
	private ArrayList<DataNode> nameList=new ArrayList<>();
	private AdapterView.OnItemClickListener onItemClick;
	
	private PuzzleViewAdapter chooseAdapter;
	
	/**
	 * This replaces only the stored context; the adapter keeps the context it was built with.
	 */
	public void setContext(Context context){
		this.context=context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		L.e(getClass().toString(), "onCreate:"+TabPos);
	}
	
	public int getNumbers(){
		return nameList.size();
	}
	
	public void setLoadImageList(ArrayList<DataNode> nameList) {
		this.nameList = nameList;
		// The fragment and the adapter now share the caller's list object. After the no-arg
		// constructor the adapter is null and this throws.
		chooseAdapter.setLoadImageList(nameList);
	}
	
	public int getTips(){
		int tips=-1;
		// Any exception, such as IndexOutOfBoundsException on an empty list, is swallowed, and -1
		// is returned.
		try {
			DataNode dataNode = nameList.get(0);
			if(dataNode!=null){
				tips=dataNode.getTips();
			}
		} catch (Exception e) {
			
		}
		
		return tips;
	}
	
	public Boolean getEdit(){
		Boolean edit=false;
		// An empty list is caught the same way and gives false.
		try {
			DataNode dataNode = nameList.get(0);
			if(dataNode!=null){
				edit=dataNode.getEdit();
			}
		} catch (Exception e) {
			
		}
		
		return edit;
		
	}
	
	public PuzzleViewAdapter getAdapter(){
		return chooseAdapter;
	}
	
	public int getPos(String name){
		// This is a linear scan by icon path that returns the first match or -1; name must be
		// non-null.
		for(int i=0;i<nameList.size();i++){
			if(name.equals(nameList.get(i).getIcon())){
				return i;
			}
		}
		return -1;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		L.e(getClass().toString(), "onDestroy:"+TabPos);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		L.e(getClass().toString(), "onDestroyView:"+TabPos);
	}
	@Override
	public void onPause() {
		super.onPause();
		L.e(getClass().toString(), "onPause:"+TabPos);
	}
	@Override
	public void onResume() {
		super.onResume();
		L.e(getClass().toString(), "onResume:"+TabPos);
	}
	@Override
	public void onStart() {
		super.onStart();
		L.e(getClass().toString(), "onStart:"+TabPos);
	}
	@Override
	public void onStop() {
		super.onStop();
		L.e(getClass().toString(), "onStop:"+TabPos);
	}
	
	/**
	 * A no-arg constructor lets the framework recreate the fragment, but the adapter, list
	 * listener and tab position then stay unset.
	 */
	public ImageViewFragment(){}
	
	public ImageViewFragment(Context context,AdapterView.OnItemClickListener onItemClick,ArrayList<DataNode> nameList,int Type,int TabPos ) {
		this.context=context;
		this.nameList = nameList;
		this.onItemClick = onItemClick;
		this.Type=Type;
		this.TabPos=TabPos;
		chooseAdapter = new PuzzleViewAdapter(context,this.Type,this.TabPos);
		this.chooseAdapter.setLoadImageList(this.nameList);
		this.chooseAdapter.setChildWidth(96, 96);
		
	}
	
	private GridView gridView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.e(getClass().toString(), "onCreateView:"+TabPos);
		View view = inflater.inflate(R.layout.puzzle_item, container, false);
		gridView = view.findViewById(R.id.gridView1);
		gridView.setAdapter(chooseAdapter);
		// The listener given at construction receives every grid tap; if it is null, taps do
		// nothing.
		gridView.setOnItemClickListener(onItemClick);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		L.e(getClass().toString(), "onActivityCreated:"+TabPos);
		super.onActivityCreated(savedInstanceState);
	}

	public void notifyDataSetChanged() {
		chooseAdapter.notifyDataSetChanged();
	}
}
