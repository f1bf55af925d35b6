// Stand-in for the games service: the Intent that opens a leaderboard.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

public class b {
	public static class h {
		public static Intent a(Context client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
					.setPackage("com.google.android.gms").putExtra("leaderboardId", leaderboardId);
		}
	}
}
