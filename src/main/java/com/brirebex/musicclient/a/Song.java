/*
 * Immutable value holding one song's name, artist and image key. All three fields are final and
 * set once in the constructor, so a deserialized copy carries the same three strings as the one
 * that was sent.
 */
package com.brirebex.musicclient.a;

import java.io.Serializable;

/**
 * One recognized song. Serializable, so it travels as an Intent extra.
 */
public final class Song implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String artist;
	private final String image;

	/**
	 * @param image the song's md5, the key of its images and its share address
	 */
	public Song(String name, String artist, String image) {
		this.name = name;
		this.artist = artist;
		this.image = image;
	}

	public final String getName() {
		return name;
	}

	public final String getArtist() {
		return artist;
	}

	public final String getImage() {
		return image;
	}

}
