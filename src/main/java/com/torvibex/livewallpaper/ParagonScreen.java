/*
 * Draws a static splash: a square background centred horizontally and a logo centred on screen,
 * both loaded once in the constructor and freed in dispose. The preferences store is read only to
 * log the sound setting.
 */
package com.torvibex.livewallpaper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ParagonScreen implements Screen {
	float width;
	float height;

	Game game;
	OrthographicCamera camera;
	Texture textureLogo;
	Texture textureBg;
	TextureRegion background;
	SpriteBatch batcher;
	float elapsedTime;
	Image img;
	


	public ParagonScreen(Game g, float w, float h) {
		game = g;
		width = w;
		height = h;
		camera = new OrthographicCamera(w, h);
		camera.position.set(w / 2, h / 2, 0);
		textureLogo = new Texture (Gdx.files.internal("paragon.png"));
		textureBg = new Texture(Gdx.files.internal("paragon_bg.jpg"));
		textureBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Only the top-left 2048x2048 pixels of the image are used.
		background = new TextureRegion(textureBg, 0, 0 , 2048, 2048);
		batcher = new SpriteBatch();

		Preferences prefs = Gdx.app.getPreferences("My Preferences");
		Gdx.app.setLogLevel(Application.LOG_DEBUG);
		Gdx.app.debug("Sound effect ",""+prefs.getBoolean("tai_sound_on",false));
	}

	@Override
	public void render(float delta) {
		update(delta);

		// Clear the screen
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Render stuff
		camera.update();

		batcher.setProjectionMatrix(camera.combined);
		
		elapsedTime += Gdx.graphics.getDeltaTime();

		// The background is a height-sized square at x = (width - height)/2; the logo is 60% of
		// screen width at a 810:400 ratio, so width 1080 gives a 648x320 logo at x = 216, y =
		// height/2 - 160.
		batcher.begin();
		
//		draw background
		batcher.draw(background,(width - height)/2,0,height,height);	
		//draw logo centered, 60% of the screen width
		batcher.draw(textureLogo, (int)(width/2-width*0.6/2), (int) (height/2-width*0.6*400/810/2),(int)(width*0.6), (int) (width*0.6*400/810));

		batcher.end();
	}

	private void update(float delta) {

	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Frees the batch and both textures created in the constructor.
		batcher.dispose();
		textureBg.dispose();
		textureLogo.dispose();
	}
}
