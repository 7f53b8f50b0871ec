/*
 * Keeps the size given at construction and, on create, shows a ParagonScreen of that size,
 * disposing it on exit.
 */
package com.torvibex.livewallpaper;

import com.badlogic.gdx.Game;

public class SlashScreen extends Game {
	float width;
	float height;
	
	public SlashScreen (float width, float height) {
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void create () {
		setScreen(new ParagonScreen(this, width,height));
	}

	@Override
	public void dispose () {
		super.dispose();
		getScreen().dispose();
	}
}
