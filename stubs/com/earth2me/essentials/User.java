// Stand-in for the Essentials plugin API (Essentials cannot be had here), written from CMS's callers.
package com.earth2me.essentials;

/**
 * What Essentials keeps for one player: here only the nickname, null until one is set.
 */
public class User {
	private String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
