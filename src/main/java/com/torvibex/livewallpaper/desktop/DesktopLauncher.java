package com.torvibex.livewallpaper.desktop;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.torvibex.livewallpaper.MyGdxGame;
import com.torvibex.livewallpaper.SlashScreen;

/**
 * Desktop start: opens the wallpaper, or with the argument "splash" the logo screen, in a 9:16
 * portrait window. Audio is disabled, so Gdx.audio is libGDX's MockAudio stand-in; the desktop
 * backend cannot decode the AAC clip.
 */
public class DesktopLauncher {
	static final int WIDTH = 405;
	static final int HEIGHT = 720;

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(WIDTH, HEIGHT);
		config.disableAudio(true);
		Game game;
		if (args.length > 0 && args[0].equals("splash")) {
			game = new SlashScreen(WIDTH, HEIGHT);
		} else {
			game = new MyGdxGame(WIDTH, HEIGHT);
		}
		new Lwjgl3Application(game, config);
	}
}
