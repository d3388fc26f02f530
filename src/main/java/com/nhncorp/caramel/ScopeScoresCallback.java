/*
 * Rebuilds CaramelActivity._records in the order of CaramelActivity._users from the scores
 * returned by the scope query, with one entry per member. A failed query sets it to an empty list.
 */
package com.nhncorp.caramel;

import android.util.Log;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPScore;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

class ScopeScoresCallback implements HSPRanking.HSPQueryScoresByScopeCB {
    @Override
    public void onScoresReceive(HSPScore score, List<HSPScore> scores,
    		HSPResult result) {
    	HSPConfiguration conf = HSPConfiguration.getInstance(UnityPlayer.currentActivity);
    	if(!conf.getDebugLevel().equals("NONE")){
	    	Log.i("Caramel","HSPQueryScroesByScopeCB.onScoreReceive,score="+score+",scores="+scores);
    	}
		if(result.isSuccess()==false)
		{
			CaramelActivity._records = new ArrayList<HSPScore>();
			return;
		}
		
		ArrayList<HSPScore> arrList = new ArrayList<HSPScore>(); 
		// For each member, the first matching entry in scores wins. If none matches, the separate
		// score argument is used when its member number fits, or else null. For users [5,9],
		// scores holding only member 9 and score for member 5, the result is [score, that member-9
		// entry].
		for(int i=0;i<CaramelActivity._users.size();i++){
			int j;
			for(j=0;j<scores.size();j++){
				if(CaramelActivity._users.get(i).longValue()==scores.get(j).getMemberNo()){
					arrList.add(scores.get(j));
					break;
				}
			}
			if(j>=scores.size()){
				if(CaramelActivity._users.get(i).longValue()==score.getMemberNo()){
					arrList.add(score);
				}else{
					arrList.add(null);
				}
			}
		}
		CaramelActivity._records = arrList;
	}
}
