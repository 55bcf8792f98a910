/*
 * Shows background images in a grid and, beyond its parent's grid, lets the user add and delete
 * their own entries. addBgData appends a DataNode that copies the first entry's edit and tips
 * values and is tagged with next-url "addBg". A long press on a tagged entry opens a one-item
 * dialog whose choice deletes the entry's icon file and removes the entry from the list. The
 * parent's fields are private and only its no-arg constructor runs, so each getter the grid needs
 * is overridden to read this class's own list and adapter.
 */
package cn.qz.pastel.avatarpro.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.qz.pastel.avatarpro.R;
import cn.qz.pastel.avatarpro.gson.DataNode;
import cn.qz.pastel.avatarpro.ui.adapter.PuzzleViewAdapter;
import cn.qz.pastel.avatarpro.utils.L;

import java.io.File;
import java.util.ArrayList;

public class ImageViewBgFragment extends ImageViewFragment implements AdapterView.OnItemLongClickListener{
	private Context context;
	
	private int Type=0;
	private int TabPos=0;
	
	private ArrayList<DataNode> nameList=new ArrayList<>();
	private AdapterView.OnItemClickListener onItemClick;
	
	private PuzzleViewAdapter chooseAdapter;
	
	@Override
	public void setLoadImageList(ArrayList<DataNode> nameList) {
		this.nameList = nameList;
		chooseAdapter.setLoadImageList(nameList);
	}

	public void addBgData(String path){
		DataNode dataNode=new DataNode();
		// Reads nameList.get(0), so the list must already hold an entry; on an empty list this
		// throws IndexOutOfBoundsException. The next-url copied here is overwritten below with the
		// "addBg" tag.
		dataNode.setNextUrl(nameList.get(0).getNextUrl());
		dataNode.setEdit(nameList.get(0).getEdit());
		dataNode.setTips(nameList.get(0).getTips());
		dataNode.setDelete(false);
		dataNode.setType(1);
		dataNode.setLog(path);
		dataNode.setIcon(path);
		dataNode.setNextUrl("addBg");
		nameList.add(dataNode);
		chooseAdapter.notifyDataSetChanged();
	}
	public void delBgData(DataNode dataNode){
		String path=dataNode.getIcon();
		File file=new File(path);
		// The file delete is tried first and its result is only logged. The entry is removed from
		// the list even when the delete fails.
		boolean del = file.delete();
		Log.e("delBgData", "del: "+del );
		nameList.remove(dataNode);
		chooseAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		L.e(getClass().toString(), "onCreate:"+TabPos);
	}
	
	@Override
	public int getNumbers(){
		return nameList.size();
	}
	
	@Override
	public int getTips(){
		// Unlike the parent, there is no fallback here: an empty list throws instead of returning
		// -1.
		return nameList.get(0).getTips();
	}
	
	@Override
	public Boolean getEdit(){
		return nameList.get(0).getEdit();
	}
	
	@Override
	public PuzzleViewAdapter getAdapter(){
		return chooseAdapter;
	}
	
	@Override
	public int getPos(String name){
		// This is a linear scan by icon path that returns the first match, or -1 when nothing
		// matches. name must be non-null because equals is called on it.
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
	 * This constructor leaves chooseAdapter null, so setLoadImageList and notifyDataSetChanged
	 * then throw NullPointerException.
	 */
	public ImageViewBgFragment(){}
	
	public ImageViewBgFragment(Context context,AdapterView.OnItemClickListener onItemClick,ArrayList<DataNode> nameList,int Type,int TabPos ) {
		this.context=context;
		this.nameList = nameList;
		this.onItemClick = onItemClick;
		this.Type=Type;
		this.TabPos=TabPos;
		chooseAdapter = new PuzzleViewAdapter(context,this.Type,this.TabPos);
		// The adapter gets the same list object, so in-place changes from addBgData and delBgData
		// only need notifyDataSetChanged to show.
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
		gridView.setOnItemClickListener(onItemClick);
		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		gridView.setOnItemLongClickListener(this);
		
		
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		L.e(getClass().toString(), "onActivityCreated:"+TabPos);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final DataNode dataNode=nameList.get(position);
		// Only entries created by addBgData carry "addBg", so preset backgrounds offer no delete.
		// For them, false leaves the long press unconsumed.
		if(dataNode.getNextUrl().equals("addBg")){
			
			showDel(dataNode);
			return true;
		}
		return false;
	}
	
	private void showDel(final DataNode data){
		final AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle(null);
		
		// The dialog has a single "delete" item, so picking it (which = 0) always deletes the
		// entry.
		builder.setItems(new String[]{"delete"}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delBgData(data);
				
			}
		});
		builder.show();
	}

	public void notifyDataSetChanged() {
		chooseAdapter.notifyDataSetChanged();
	}
}
