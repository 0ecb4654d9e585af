/*
 * Static store for shared game resources: a lazy image cache, sound effects kept as raw WAV bytes,
 * one MIDI music player, record-store save data and big-endian int packing. Sound effects and
 * music each keep a single Player, so a new sound closes the old one. Music state lives in musicId
 * and savedMusicId, which pauseMusic and resumeMusic move between. initRecords is expected before
 * the save helpers, since it creates the "save" store with records 1 to 3.
 */
package com.game.tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameResources {
	public static Random random = new Random();
	/**
	 * Indexed by image number; getImage fills a slot on first use and releaseImages clears every
	 * slot.
	 */
	public static Image[] images = new Image[200];
	public static boolean soundEnabled = true;
	public static byte[][] sfxData = new byte[20][];
	private static Player sfxPlayer;
	public static boolean sfxEnabled = true;
	public static int sfxVolume = 100;
	private static Player musicPlayer = null;
	public static int musicId = -1;
	public static boolean musicEnabled = true;
	public static int musicVolume = 50;
	/**
	 * Id of the track stopped by pauseMusic, or -1 when nothing is waiting to resume.
	 */
	static int savedMusicId = -1;
	public static byte[] saveData = null;
	private static boolean recordsRetried = false;

	/**
	 * Returns a value strictly between -range and range, since Java's % keeps the sign of the
	 * nonzero random value; callers wanting 0 and up, as BurstEffect does, apply Math.abs.
	 */
	public static int randomInt(int range) {
		random.nextInt();
		int value;
		do {
			value = random.nextInt();
		} while (value == 0);
		return value % range;
	}

	public static Image loadImage(String name) {
		Image image = null;
		try {
			image = Image.createImage("/res/" + name);
		} catch (IOException e) {
			System.out.println("Image is not load  " + name);
		}
		return image;
	}

	/**
	 * Loads "/res/<index>.png" on first request; if loading fails the slot stays null and the next
	 * call tries again.
	 */
	public static Image getImage(int index) {
		if (images[index] == null)
			images[index] = loadImage(index + ".png");
		return images[index];
	}

	/**
	 * Reads the whole WAV into memory one byte at a time so playSfx can build players from a byte
	 * stream; an already loaded index returns at once.
	 */
	public static void loadSfx(int index) {
		if (sfxData[index] != null) return;
		InputStream stream = "".getClass().getResourceAsStream("/res/" + index + ".wav");
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int b = stream.read(); b != -1; b = stream.read()) bytes.write(b);
			sfxData[index] = bytes.toByteArray();
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A sound still playing wins: new requests are dropped until it stops. loadSfx must have
	 * filled the index first.
	 */
	public static void playSfx(int index, int loopCount) {
		if (!soundEnabled || !sfxEnabled || sfxPlayer != null && sfxPlayer.getState() == Player.STARTED) return;
		try {
			if (sfxPlayer != null) {
				sfxPlayer.close();
				sfxPlayer = null;
			}
		} catch (Exception e) {
		}

		try {
			// Any failure from here on, including a device with no VolumeControl, is only logged
			// and no sound plays.
			sfxPlayer = Manager.createPlayer(new ByteArrayInputStream(sfxData[index]), "audio/x-wav");
			sfxPlayer.setLoopCount(loopCount);
			sfxPlayer.prefetch();
			VolumeControl volume = (VolumeControl) sfxPlayer.getControl("VolumeControl");
			volume.setLevel(sfxVolume);
			sfxPlayer.start();
		} catch (Exception e) {
			System.out.println(" wav " + index + "  err!!!!!!!");
			e.printStackTrace();
		}
	}

	public static void stopSfx() {
		try {
			if (sfxPlayer != null) {
				sfxPlayer.stop();
				sfxPlayer.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * musicId is set before trying, so asking again for the same track does nothing even if all
	 * three attempts failed.
	 */
	public static void playMusic(int index, int loopCount) {
		if (!soundEnabled || !musicEnabled || musicId == index) return;
		musicId = index;
		stopMusicPlayer();
		boolean success = false;
		// Up to three attempts; after each failure the player is closed and the garbage collector
		// run to free audio memory for the next try.
		for (int attempt = 0; attempt < 3 && !success; ++attempt) {
			try {
				musicPlayer = Manager.createPlayer("".getClass().getResourceAsStream("/res/" + index + ".mid"),
						"audio/midi");
				musicPlayer.setLoopCount(loopCount);
				musicPlayer.prefetch();
				VolumeControl volume = (VolumeControl) musicPlayer.getControl("VolumeControl");
				volume.setLevel(musicVolume);
				musicPlayer.start();
				success = true;
			} catch (Exception e) {
				System.out.println(" midi " + index + "  err!!!!!!!");
				e.printStackTrace();
				try {
					stopMusicPlayer();
					System.gc();
					Thread.sleep(10L);
					Thread.yield();
				} catch (Exception ex) {
					// ignore
				}
			}
		}
	}

	private static void stopMusicPlayer() {
		try {
			if (musicPlayer != null) {
				musicPlayer.stop();
				musicPlayer.close();
			}
		} catch (Exception e) {
		}
	}

	public static void stopMusic() {
		stopMusicPlayer();
		musicId = -1;
	}

	/**
	 * Does nothing when no player exists or a track is already saved, so a second pause cannot
	 * overwrite the saved id with -1.
	 */
	public static void pauseMusic() {
		if (musicPlayer == null || savedMusicId != -1) return;
		savedMusicId = musicId;
		stopMusic();
	}

	public static void resumeMusic() {
		if (savedMusicId >= 0) {
			// A loop count of -1 makes the resumed track loop without end.
			playMusic(savedMusicId, -1);
			savedMusicId = -1;
		}
	}

	public static void writeSaveData() {
		writeRecord("save", 1, saveData);
	}

	public static void readSaveData() {
		saveData = readRecord("save", 1);
	}

	public static void initSaveData() {
		saveData = new byte[136];
		saveData[0] = 1;
	}

	/**
	 * Returns null when the store is empty or on any error; the store is created if absent and
	 * always closed.
	 */
	public static byte[] readRecord(String storeName, int recordId) {
		byte[] result = null;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName, true);
			if (store.getNumRecords() == 0) return null;
			result = store.getRecord(recordId);
		} catch (Exception e) {
			result = null;
		} finally {
			closeStore(store);
		}
		return result;
	}

	public static void writeRecord(String storeName, int recordId, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName, true);
			// setRecord replaces an existing record, so this fails and only logs if initRecords
			// has not added the record.
			store.setRecord(recordId, data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStore(store);
		}
	}

	private static void closeStore(RecordStore store) {
		try {
			if (store != null) store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true only when this call filled an empty store. Record ids start at 1, so the save
	 * data becomes record 1, the 20 zero bytes record 2 and the five values record 3.
	 */
	public static boolean initRecords() {
		RecordStore store = null;
		try {
			boolean created = false;
			store = RecordStore.openRecordStore("save", true);
			if (store.getNumRecords() == 0) {
				created = true;
				initSaveData();
				store.addRecord(saveData, 0, saveData.length);
				byte[] blankRecord = new byte[20];
				store.addRecord(blankRecord, 0, blankRecord.length);
				byte[] defaultValues = {1, 2, 3, 4, 5};
				store.addRecord(defaultValues, 0, defaultValues.length);
			}
			store.closeRecordStore();
			return created;
		} catch (Exception e) {
			e.printStackTrace();
			closeStore(store);
			// On failure the store is deleted and rebuilt once; recordsRetried stops endless
			// recursion, and this call still returns false even if the retry succeeds.
			try {
				RecordStore.deleteRecordStore("save");
			} catch (RecordStoreException ex) {
				// ignore
			}
			if (!recordsRetried) {
				recordsRetried = true;
				initRecords();
			}
			return false;
		}
	}

	/**
	 * Big-endian: 0x01020304 is stored as bytes 1, 2, 3, 4.
	 */
	public static void writeInt(int value, byte[] buffer, int offset) {
		buffer[offset] = (byte) (255 & value >> 24);
		buffer[offset + 1] = (byte) (255 & value >> 16);
		buffer[offset + 2] = (byte) (255 & value >> 8);
		buffer[offset + 3] = (byte) (255 & value);
	}

	public static int readInt(byte[] buffer, int offset) {
		// Masking each byte with 255 stops sign extension, so a stored 0xFF reads back as 255, not
		// -1.
		return (buffer[offset] & 255) << 24 | (buffer[offset + 1] & 255) << 16 | (buffer[offset + 2] & 255) << 8 | buffer[offset + 3] & 255;
	}

	/**
	 * Frames sit side by side in one strip: width 16 and frame 2 draw the image 32 pixels to the
	 * left, clipped to one frame.
	 */
	public static void drawFrame(Image image, Graphics graphics, int width, int height, int x, int y, int frame) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipW = graphics.getClipWidth();
		int clipH = graphics.getClipHeight();
		graphics.setClip(x, y, width, height);
		graphics.drawImage(image, x - width * frame, y, 0);
		graphics.setClip(clipX, clipY, clipW, clipH);
	}

	public static void releaseImages() {
		int length = images.length;
		for (int i = 0; i < length; ++i)
			images[i] = null;
		stopMusic();
		stopSfx();
	}
}
