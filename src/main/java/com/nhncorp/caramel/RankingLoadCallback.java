/*
 * After a ranking loads, queries the scores of the members in CaramelActivity._users for _period,
 * passing 1 and _users.size(), and ScopeScoresCallback handles the result. A failed or null
 * ranking sets _records to an empty list.
 */
package com.nhncorp.caramel;

import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPScore;

import java.util.ArrayList;

class RankingLoadCallback implements HSPRanking.HSPLoadRankingCB 
{
	@Override
	public void onRankingLoad(HSPRanking ranking, HSPResult result) 
	{
		if(result.isSuccess()==false || ranking==null)
		{
			CaramelActivity._records = new ArrayList<HSPScore>();
			return;
		}
		ranking.queryScoresByScopeInMembers( CaramelActivity._users,CaramelActivity._period, 1, CaramelActivity._users.size(),new ScopeScoresCallback() );
	}
			
}
