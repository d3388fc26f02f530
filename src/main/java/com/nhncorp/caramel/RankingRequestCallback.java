/*
 * Queries scores for scope ALL and period TOTAL, passing CaramelActivity._nRankIndex and 1, and
 * RankScoresCallback reports the result to Unity. A failed or null ranking sends {"error":1} to
 * RankingData and stops.
 */
package com.nhncorp.caramel;

import android.util.Log;

import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPResult;
import com.unity3d.player.UnityPlayer;

class RankingRequestCallback implements HSPRanking.HSPLoadRankingCB 
{
	@Override
	public void onRankingLoad(HSPRanking ranking, HSPResult result) 
	{
		if(result.isSuccess()==false || ranking==null)
		{
			Log.i("Caramel","onRankingLoad Failed");
			UnityPlayer.UnitySendMessage("RankingData", "FinishRank", "{\"error\":1}");
			return;
		}
		
		ranking.queryScoresByScope(HSPRanking.HSPRankingScope.HSP_RANKINGSCOPE_ALL, HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL,
				CaramelActivity._nRankIndex, 1, new RankScoresCallback());
	}
	
}
