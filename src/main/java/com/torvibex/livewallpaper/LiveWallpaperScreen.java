/*
 * Renders a touch-driven animated wallpaper: each frame draws a square background and, while the
 * screen is touched, a looping 32-frame animation centred on the finger, with optional looping
 * sound. When the shared preferences raise Flag_Background or Flag_Electric, the matching texture
 * is reloaded by the stored colour name and the flag is written back false. With tai_frank_on set,
 * five seconds of accumulated touching switch to a broken background and disable touch effects
 * until the next 25-second timer tick.
 */
package com.torvibex.livewallpaper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LiveWallpaperScreen implements Screen {
	float width;
	float height;
	Preferences prefs;

	Game game;
	OrthographicCamera camera;
	Animation<TextureRegion> animation;
	Texture electric1;
	TextureRegion[] animationFrames;
	Texture textureBg;
	TextureRegion background;
	SpriteBatch batcher;
	float elapsedTime;
	Music sound;
	boolean setting_sound;
	/**
	 * Whether the current touch already started the sound, so play runs once per touch; cleared
	 * when the touch ends.
	 */
	boolean flag_sound;
	/**
	 * Touch time accumulated toward the 5-second period; it advances only while touching and keeps
	 * the remainder after each period.
	 */
	private float timeSeconds = 0.0f;
	private float period = 5f;
	/**
	 * Timer toward the 25-second period that ends the broken state; it advances every frame,
	 * touched or not.
	 */
	private float timeSeconds2 = 0.0f;
	private float period2 = 25f;
	boolean flag_broken = false;
	boolean flag_background;
	boolean flag_electric;
	/**
	 * Guards the broken-texture load so it runs once per break instead of every frame; re-armed
	 * when a break starts.
	 */
	boolean flag_broken_2 = true;

	String taiElectricColor;
	String taiBackgroundColor;

	public LiveWallpaperScreen(Game g, float w, float h) {
		game = g;
		width = w;
		height = h;
		camera = new OrthographicCamera(w, h);
		camera.position.set(w / 2, h / 2, 0);
		prefs = Gdx.app.getPreferences("My Preferences");
		
		electric1 = new Texture (Gdx.files.internal("electric.png"));
		// Tiles are indexed [row][column] and copied column by column, so frame 1 is row 1, column
		// 0; the sheet needs 4 rows and 8 columns of 720x1280 or the indexing throws.
		TextureRegion[][] tmpa = TextureRegion.split(electric1, 720,1280);
		animationFrames = new TextureRegion[8 * 4];
		int index = 0;
		for (int i = 0; i < 8; i++) {
			for(int j = 0; j < 4; j++){
				animationFrames[index++] = tmpa[j][i];
			}
		}
		// 32 frames at 1/32 s each make one full loop per second.
		animation = new Animation<>(1/32f, animationFrames);
		textureBg = new Texture(Gdx.files.internal("wall3.jpg"));
		textureBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// Only the top-left 2048x2048 pixels of the image are used.
		background = new TextureRegion(textureBg, 0, 0 , 2048, 2048);
		batcher = new SpriteBatch();
		

		Gdx.app.setLogLevel(Application.LOG_DEBUG);
		Gdx.app.debug("Sound effect ",""+prefs.getBoolean("tai_sound_on",false));
		sound = Gdx.audio.newMusic(Gdx.files.internal("electric_sound.aac"));
		sound.setLooping(true);
		// setting_sound is still false here, so flag_sound starts false and the first touch may
		// start the sound.
		flag_sound = setting_sound;
		flag_electric = true;
		flag_background = true;
		// Raising both flags makes the first render reload background and animation from the
		// stored colour choices.
		prefs.putBoolean("Flag_Background", true);
		prefs.putBoolean("Flag_Electric", true);
		prefs.flush();
		flag_broken = false;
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
		
		// Animation time uses the smoothed delta, while the break timers below use the raw delta.
		elapsedTime += Gdx.graphics.getDeltaTime();

		batcher.begin();
		
		//load preferences
		prefs = Gdx.app.getPreferences("My Preferences");
		// Preferences are re-read every frame so values written elsewhere take effect without
		// recreating the screen.
		taiBackgroundColor = prefs.getString("Tai_Background_color", "blue");
		flag_background = prefs.getBoolean("Flag_Background", false);
		
		// Every 25 s, with tai_frank_on set, leave the broken state and force a background reload;
		// subtracting keeps the overshoot, so 25.4 s leaves 0.4 s.
		timeSeconds2 += Gdx.graphics.getRawDeltaTime();
	    if (timeSeconds2 > period2) {
	        timeSeconds2 -= period2;
	        if(prefs.getBoolean("tai_frank_on",false)){
	        	flag_broken = false;
	        	flag_background = true;
	        }
	    }
	    Gdx.app.setLogLevel(Application.LOG_DEBUG);
		Gdx.app.debug("flag_broken ",""+flag_broken);
	    // Load the broken background once per break: clearing flag_broken_2 stops the texture
	    // being disposed and recreated on every following frame.
	    if(flag_broken && flag_broken_2){
			textureBg.dispose();
			textureBg = new Texture(Gdx.files.internal("wall_broken.jpg"));
			textureBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			background = new TextureRegion(textureBg, 0, 0 , 2048, 2048);
			Gdx.app.setLogLevel(Application.LOG_DEBUG);
			Gdx.app.debug("Blue electric ", "Background broken");	        	
	        flag_broken_2 = false;
	    }

		//		draw background
		if(flag_background && !flag_broken){
			Gdx.app.setLogLevel(Application.LOG_DEBUG);
			Gdx.app.debug("flag_broken ","Background broken");
			// An unrecognised colour name keeps the current texture but still clears the flag
			// below; each branch disposes the old texture before replacing it.
			if(taiBackgroundColor.equals("blue")){
				textureBg.dispose();
				textureBg = new Texture(Gdx.files.internal("wall3.jpg"));
				textureBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				background = new TextureRegion(textureBg, 0, 0 , 2048, 2048);
				Gdx.app.setLogLevel(Application.LOG_DEBUG);
				Gdx.app.debug("Blue electric ", "Background blue");				
			}
			else if(taiBackgroundColor.equals("red")){
				textureBg.dispose();
				textureBg = new Texture(Gdx.files.internal("wall_red.jpg"));
				textureBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				background = new TextureRegion(textureBg, 0, 0 , 2048, 2048);
				Gdx.app.setLogLevel(Application.LOG_DEBUG);
				Gdx.app.debug("Blue electric ", "Background red");				
			}
			else if(taiBackgroundColor.equals("green")){
				textureBg.dispose();
				textureBg = new Texture(Gdx.files.internal("wall_green.jpg"));
				textureBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				background = new TextureRegion(textureBg, 0, 0 , 2048, 2048);
				Gdx.app.setLogLevel(Application.LOG_DEBUG);
				Gdx.app.debug("Blue electric ", "Background green");				
			}
			else if(taiBackgroundColor.equals("yellow")){
				textureBg.dispose();
				textureBg = new Texture(Gdx.files.internal("wall_yellow.jpg"));
				textureBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				background = new TextureRegion(textureBg, 0, 0 , 2048, 2048);
				Gdx.app.setLogLevel(Application.LOG_DEBUG);
				Gdx.app.debug("Blue electric ", "Background yellow");
			}
			else if(taiBackgroundColor.equals("purple")){
				textureBg.dispose();
				textureBg = new Texture(Gdx.files.internal("wall_purple.jpg"));
				textureBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				background = new TextureRegion(textureBg, 0, 0 , 2048, 2048);
				Gdx.app.setLogLevel(Application.LOG_DEBUG);
				Gdx.app.debug("Blue electric ", "Background purple");
			}

			// Writing the flag back false makes this reload a one-shot until the preference is
			// raised again.
			flag_background = false;
			prefs.putBoolean("Flag_Background", false);
			prefs.flush();
		}
		
		// The background is a height-sized square centred horizontally; e.g. width 1080, height
		// 1920 gives x = -420, cropping 420 px from each side.
		batcher.draw(background,(width - height)/2,0,height,height);
		
		setting_sound = prefs.getBoolean("tai_sound_on",false);
		taiElectricColor = prefs.getString("Tai_Electric_color", "blue");
		flag_electric = prefs.getBoolean("Flag_Electric", false);
		
		//Load electric color change from preferences
		if(flag_electric & !flag_broken){
			//check color change


			if(taiElectricColor.equals("blue")){
				// Same one-shot reload as the background, rebuilding the 32 frames in the same
				// column order; an unknown colour keeps the current animation.
				electric1.dispose();
				electric1 = new Texture (Gdx.files.internal("electric.png"));
				TextureRegion[][] tmpa = TextureRegion.split(electric1, 720,1280);
				animationFrames = new TextureRegion[8 * 4];
				int index = 0;
				for (int i = 0; i < 8; i++) {
					for(int j = 0; j < 4; j++){
						animationFrames[index++] = tmpa[j][i];
					}
				}


				animation = new Animation<>(1/32f, animationFrames);
				Gdx.app.setLogLevel(Application.LOG_DEBUG);
				Gdx.app.debug("Blue electric ", "Draw blue");
			}
			else if(taiElectricColor.equals("red")){
				electric1.dispose();
				electric1 = new Texture (Gdx.files.internal("paragon_red.png"));
				TextureRegion[][] tmpa = TextureRegion.split(electric1, 720,1280);
				animationFrames = new TextureRegion[8 * 4];
				int index = 0;
				for (int i = 0; i < 8; i++) {
					for(int j = 0; j < 4; j++){
						animationFrames[index++] = tmpa[j][i];
					}
				}
				animation = new Animation<>(1/32f, animationFrames);
				Gdx.app.setLogLevel(Application.LOG_DEBUG);
				Gdx.app.debug("Blue electric ", "Draw red");				
			}
			else if(taiElectricColor.equals("green")){
				electric1.dispose();
				electric1 = new Texture (Gdx.files.internal("paragon_green.png"));
				TextureRegion[][] tmpa = TextureRegion.split(electric1, 720,1280);
				animationFrames = new TextureRegion[8 * 4];
				int index = 0;
				for (int i = 0; i < 8; i++) {
					for(int j = 0; j < 4; j++){
						animationFrames[index++] = tmpa[j][i];
					}
				}
				animation = new Animation<>(1/32f, animationFrames);
				Gdx.app.setLogLevel(Application.LOG_DEBUG);
				Gdx.app.debug("Blue electric ", "Draw green");
			}
			else if(taiElectricColor.equals("yellow")){
				electric1.dispose();
				electric1 = new Texture (Gdx.files.internal("paragon_yellow.png"));
				TextureRegion[][] tmpa = TextureRegion.split(electric1, 720,1280);
				animationFrames = new TextureRegion[8 * 4];
				int index = 0;
				for (int i = 0; i < 8; i++) {
					for(int j = 0; j < 4; j++){
						animationFrames[index++] = tmpa[j][i];
					}
				}
				animation = new Animation<>(1/32f, animationFrames);
				Gdx.app.setLogLevel(Application.LOG_DEBUG);
				Gdx.app.debug("Blue electric ", "Draw yellow");
			}
			else if(taiElectricColor.equals("purple")){
				electric1.dispose();
				electric1 = new Texture (Gdx.files.internal("paragon_purple.png"));
				TextureRegion[][] tmpa = TextureRegion.split(electric1, 720,1280);
				animationFrames = new TextureRegion[8 * 4];
				int index = 0;
				for (int i = 0; i < 8; i++) {
					for(int j = 0; j < 4; j++){
						animationFrames[index++] = tmpa[j][i];
					}
				}
				animation = new Animation<>(1/32f, animationFrames);
				Gdx.app.setLogLevel(Application.LOG_DEBUG);
				Gdx.app.debug("Blue electric ", "Draw purple");
			}
			
			
			flag_electric = false;
			prefs.putBoolean("Flag_Electric", false);
			prefs.flush();
		}
		
		
		//on touch: play sound and draw the animation at the touch point
		if (Gdx.input.isTouched() && !flag_broken) {
			// Play only on a touch's first frame and only with sound enabled; the looping music
			// then runs until release.
			if (!flag_sound && setting_sound) {
				sound.play();
			}
			
			
			//check broken
			timeSeconds += Gdx.graphics.getRawDeltaTime();
		    // After 5 s of accumulated touching, with tai_frank_on set, enter the broken state and
		    // re-arm the one-time texture load; the next frame's else branch stops the sound.
		    if (timeSeconds > period) {
		        timeSeconds -= period;
		        if(prefs.getBoolean("tai_frank_on",false)){
		        	flag_broken = true;
		        	flag_background = false;
		        	flag_broken_2 = true;
		        }
		    }

			flag_sound = true;
			float x = Gdx.input.getX();
			float y = Gdx.input.getY();

			// The sprite keeps the 720:1280 frame ratio at 2.1 times screen height, centred on the
			// touch; y is flipped since touch y starts at the top. E.g. height 1920 gives
			// 2268x4032 at x = touchX - 1134, y = 1920 - touchY - 2016.
			batcher.draw(animation.getKeyFrame(elapsedTime, true), x
					- (int) (720 * height / 1280 * 2.1) / 2, height - y
					- (int) (height * 2.1) / 2, (int) (720 * height / 1280
							* 2.1), (int) (height * 2.1));
		} else {
			// No touch, or broken: stop the sound and clear flag_sound so the next touch can start
			// it again.
			sound.stop();
			flag_sound = false;
		}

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
		// Textures swapped in render were disposed then, so only the current ones remain to free
		// here.
		batcher.dispose();
		textureBg.dispose();
		electric1.dispose();
		sound.dispose();
	}
}
