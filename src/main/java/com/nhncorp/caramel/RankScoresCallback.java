/*
 * Sends a single ranking lookup to the Unity object "RankingData" as FinishRank JSON. It sends
 * error 2 when the query failed or returned no scores. Otherwise it sends error 0 with the
 * caller's score and the first returned score.
 */
package com.nhncorp.caramel;

import android.util.Log;

import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPScore;
import com.unity3d.player.UnityPlayer;

import java.util.List;

class RankScoresCallback implements HSPRanking.HSPQueryScoresByScopeCB {

	@Override
	public void onScoresReceive(HSPScore myScore, List<HSPScore> scores, HSPResult result) {
		if(result.isSuccess()==false || scores==null || scores.size()<1)
		{
			Log.i("Caramel","onScoresReceive Failed");
			UnityPlayer.UnitySendMessage("RankingData", "FinishRank", "{\"error\":2}");
		}
		
		else{
			HSPScore target = scores.get(0);
			// Values are inserted unquoted, so member 7, grade 3, score 1200 and extra 0 give
			// {"sno":7,"grade":3,"score":1200,"extra":0}.
			String retval = "{\"error\":0,\"MyRank\":{\"sno\":"+myScore.getMemberNo()+",\"grade\":"+myScore.getGrade()+",\"score\":"+myScore.getScore()+",\"extra\":"+myScore.getExtraData()+"},"+
							 "\"TargetRank\":{\"sno\":"+target.getMemberNo()+",\"grade\":"+target.getGrade()+",\"score\":"+target.getScore()+",\"extra\":"+target.getExtraData()+"}}";
			UnityPlayer.UnitySendMessage("RankingData", "FinishRank", retval);
		}
	}

}
