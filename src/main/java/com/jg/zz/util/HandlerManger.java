/*
 * Keeps Android Handlers in named groups and sends each one a Message carrying a string under the
 * Bundle key result. The map is static and is created together with the single instance in
 * getManger, so getManger must be called before any other method.
 */
package com.jg.zz.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HandlerManger {
	
	private static HandlerManger manger;
	
	private static Map<String, List<Handler>> map;
	
	public static HandlerManger getManger(){
		
		if(manger==null){
			manger = new HandlerManger();
			map = new HashMap<String, List<Handler>>();
		}
		return manger;
	}
	
	public void registerHandler(String key,Handler handler){
		
		List<Handler> mList = null;
		
		// Registering the same handler twice under one key makes it receive each message twice.
		if(map.containsKey(key)){
			
			mList = map.get(key);
		}else{
			
			mList = new ArrayList<Handler>();
			map.put(key, mList);
		}
		
		mList.add(handler);
	}
	
	//移除所有handler
	public void removeAll(){
		
		map.clear();
	}
	
	//根据key值移除handler
	public void removeByKey(String key){
		
		map.remove(key);
	}
	
	//发送消息
	public void sendMessage(String key,String msg){
		
		// An unknown key sends nothing. Each handler gets its own Message, because a Message can
		// be queued only once.
		if(map.containsKey(key)){
			
			List<Handler> mList = map.get(key);
			
			Iterator<Handler> iterator = mList.iterator();
			while(iterator.hasNext()){
				
				Handler mHandler = iterator.next();
				Message mMessage = new Message();
				
				Bundle mBundle = new Bundle();
				mBundle.putString("result", msg);
				mMessage.setData(mBundle);
				mHandler.sendMessage(mMessage);
			}
		}
	}

}
