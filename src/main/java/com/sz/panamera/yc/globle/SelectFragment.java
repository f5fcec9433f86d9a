/*
 * Base fragment that forwards picture and upload requests to its host SelectActivity and receives
 * the results through overridable hooks. It registers with the host in onCreateView and
 * unregisters in onDestroyView, so callbacks arrive only while its view exists. The host must be a
 * SelectActivity, or the cast in onAttach throws ClassCastException.
 */
package com.sz.panamera.yc.globle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Description Fragment基类，为Fragment添加对应于{@link SelectActivity}中的方法。
 *
 */
public abstract class SelectFragment extends BaseFragment {

	/**
	 * Host activity, set in onAttach; the request methods below use it, so they only work after
	 * attachment.
	 */
	SelectActivity attActivity;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attActivity = (SelectActivity)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		attActivity.addOnResults(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		attActivity.removeOnResults(this);
	}
	
	/**
	 * 拍照
	 */
	protected void takePhoto() {
		attActivity.takePhoto();
	}

	/**
	 * 拍照
	 * @param dstShowWidthDip 拍照后预览大小
	 * @param dstShowHeightDip 拍照后预览大小
	 */
	protected void takePhoto(int dstShowWidthDip, int dstShowHeightDip) {
		attActivity.takePhoto(dstShowWidthDip, dstShowHeightDip);
	}

	/**
	 * 相册
	 */
	protected void albumSelect(int dstShowWidthDip, int dstShowHeightDip) {
		attActivity.albumSelect(dstShowWidthDip, dstShowHeightDip);
	}
	
	
	/**
	 * 拍照页面回调
	 * @param filePath 照片路径
	 * @param bmp 照片预览大小
	 */
	protected void onTakeFinished(String filePath ,Bitmap bmp) {
		
	}

	/**
	 * 拍照剪切页面回调
	 * @param filePath 照片路径
	 * @param bmp 照片预览大小
	 */
	protected void onTakeCropPhotoFinish(String filePath ,Bitmap bmp) {
		
	}
	
	/**
	 * 相册选择页面回调
	 * @param filePaths 照片路径
	 * @param bmp 照片预览大小
	 */
	protected void onAlbumSelectFinish(ArrayList<String> filePaths ,Bitmap bmp) {
		
	}
	
	/**
	 * Starts the host's threaded upload. The outcome comes back on the UI thread through
	 * onUploadFileFinish to every registered fragment, not only this one.
	 */
	protected void upload(String uploadServerUrl, String filepath, Map<String, Object> params){
		attActivity.upload( uploadServerUrl,  filepath,  params);
	}
	
	/**
	 * code 200 arrives with the raw response text, and other codes arrive with null.
	 */
	protected void onUploadFileFinish(int code, String uploadedUrl) {
	}
}
