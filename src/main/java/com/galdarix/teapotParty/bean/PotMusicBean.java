/*
 * Holds one track of the music library from a response: its id, name, author and url, with getters
 * only.
 */
package com.galdarix.teapotParty.bean;

/**
 * 音乐库列表Bean
 *
 */
public class PotMusicBean {

	private int id;
	private String name;
	private String author;
	private String url;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getAuthor() {
		return author;
	}
	public String getUrl() {
		return url;
	}
}
