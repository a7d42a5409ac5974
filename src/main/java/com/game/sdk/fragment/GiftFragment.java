/*
 * Fragment showing either a gift list or a gift log list under the current game's name, with the
 * item count beside it. Callers construct it with an Activity, set the mode and the matching list,
 * and only then let it create its view, since onCreateView reads them once.
 */
package com.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.adapter.GiftAdapter;
import com.game.sdk.adapter.LogListAdapter;
import com.game.sdk.domain.GiftInfo;
import com.game.sdk.domain.LogList;
import com.game.sdk.util.ResourceUtil;

import java.util.List;

/**
 * The only constructor takes an Activity, which the ValidFragment lint check flags; the annotation
 * silences it.
 */
@SuppressLint("ValidFragment")
public class GiftFragment extends Fragment {

	 public List<GiftInfo> giftList;
	 /**
	  * 0 shows giftList, 1 shows logList; any other value leaves the list and count unset.
	  */
	 private int mode;
	 private View rootView;
	 private Activity activity;
	 private TextView gameNameView;
	 private TextView countView;
	 private ListView giftListView;
	 public List<LogList> logList;

	public GiftFragment(Activity activity) {
			this.activity = activity;
		}
		public void setMode(int mode){
    	this.mode = mode;
    }
    public void setGiftList(List<GiftInfo> gifts){
    	giftList = gifts;
    }
    public void setLogList(List<LogList> gifts) {
    	logList = gifts;
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	rootView = inflater.inflate(ResourceUtil.getResourceId(activity,"layout", "yxf_fragment_gift"), null);
    	gameNameView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "game_name"));
    	countView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "num"));
    	giftListView = (ListView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "gift_list"));
		// Reads the shared SDKAppService.userinfo, which must be set before this view is built.
		gameNameView.setText(SDKAppService.userinfo.gameName);
    	if(mode == 0){
			// Number to text, so 3 gifts show as 3; a null list here throws.
			countView.setText(giftList.size() + "");
    		GiftAdapter giftAdapter = new GiftAdapter(activity,giftList);
    		giftListView.setAdapter(giftAdapter);
    	}else if(mode == 1){
			countView.setText(logList.size() + "");
			LogListAdapter logListAdapter = new LogListAdapter(activity,logList);
			giftListView.setAdapter(logListAdapter);
		}
        return rootView;
    }

}
