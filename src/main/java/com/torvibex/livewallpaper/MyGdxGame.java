/*
 * Keeps the size given at construction and, on create, shows a LiveWallpaperScreen of that size,
 * disposing it on exit.
 */
package com.torvibex.livewallpaper;

import com.badlogic.gdx.Game;

public class MyGdxGame extends Game {
	float width;
	float height;
	
	public MyGdxGame (float width, float height) {
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void create () {		    
	    setScreen(new LiveWallpaperScreen(this, width,height));
	}

	@Override
	public void dispose () {
		super.dispose();
		getScreen().dispose();
	}
}
