/*
 * Drives the wallpaper and logo programs through create and render by hand, and checks which files
 * they load and where they draw through mocked SpriteBatch, Music and Input objects. A headless
 * libGDX application, started once for the class, supplies files and preferences, and a mocked GL
 * hands out texture ids. Before each test the preferences are cleared and fresh graphics, input
 * and audio mocks are installed, and only then is the screen built. Preference keys written before
 * or between renders act as user settings and requests, and time is steered through the delta
 * field that the graphics mock reports.
 */
package com.torvibex.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

/**
 * Runs both programs as a backend would, on libGDX's headless backend with a mocked GL, and reads
 * what they load and draw. Screen 720x1280, touched at (300, 500): the frame is 1512x2688 at
 * (-456, -564).
 */
public class ScreensTest {
	/**
	 * Colour names in the order that the file tables in the colour tests follow, index for index.
	 */
	static final String[] COLORS = { "blue", "green", "yellow", "purple", "red" };

	Preferences prefs;
	Input input;
	Music sound;
	SpriteBatch batcher;
	/**
	 * Read back lazily by the graphics mock, so changing it changes the delta time the screens
	 * see.
	 */
	float delta = 1 / 60f;
	/**
	 * Last texture id handed out by the mocked GL; it keeps counting across tests, so every
	 * generated texture gets its own non-zero handle.
	 */
	static int textures;

	@BeforeClass
	public static void startBackend() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// A negative rate keeps the headless loop from rendering the empty listener, so only the
		// tests call render.
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		Gdx.app.setApplicationLogger(mock(ApplicationLogger.class));
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glGenTexture()).thenAnswer(i -> ++textures);
		// Writing 1 into the status buffer makes every shader compile and every program link
		// succeed against the mocked GL.
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(),
				eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(),
				eq(GL20.GL_LINK_STATUS), any());
		Gdx.gl = gl;
		Gdx.gl20 = gl;
	}

	@Before
	public void setUp() {
		prefs = Gdx.app.getPreferences("My Preferences");
		// Preferences outlive a test in the headless backend, so they are emptied and flushed
		// before each one.
		prefs.clear();
		prefs.flush();
		Graphics graphics = mock(Graphics.class);
		when(graphics.getDeltaTime()).thenAnswer(i -> delta);
		when(graphics.getRawDeltaTime()).thenAnswer(i -> delta);
		Gdx.graphics = graphics;
		input = mock(Input.class);
		Gdx.input = input;
		sound = mock(Music.class);
		Audio audio = mock(Audio.class);
		// Every music file the screen opens comes back as this one mock, so play and stop can be
		// counted on it.
		when(audio.newMusic(any())).thenReturn(sound);
		Gdx.audio = audio;
		batcher = mock(SpriteBatch.class);
	}

	LiveWallpaperScreen startWallpaper() {
		MyGdxGame game = new MyGdxGame(720, 1280);
		game.create();
		LiveWallpaperScreen screen = (LiveWallpaperScreen) game.getScreen();
		// Swapped in after create, so every draw from later renders lands on the mock.
		screen.batcher = batcher;
		return screen;
	}

	void touch(boolean touched) {
		// Restubbing replaces the earlier answers, so each call sets the touch state for the
		// following renders.
		when(input.isTouched()).thenReturn(touched);
		when(input.getX()).thenReturn(300);
		when(input.getY()).thenReturn(500);
	}

	static String name(Texture texture) {
		return ((FileTextureData) texture.getTextureData()).getFileHandle().name();
	}

	void renderSeconds(LiveWallpaperScreen screen, int seconds) {
		// With delta at one, every render and the mocked getDeltaTime both advance one whole
		// second.
		delta = 1;
		for (int second = 0; second < seconds; second++) {
			screen.render(delta);
		}
	}

	void verifyFramesDrawn(int count) {
		// Counts are cumulative across the test: the frame is 1512 by 2688 with its centre at the
		// touch, x 300 − 756 = −456 and y (1280 − 500) − 1344 = −564.
		verify(batcher, times(count)).draw(any(TextureRegion.class), eq(-456f), eq(-564f), eq(1512f), eq(2688f));
	}

	@Test
	public void backgroundIsCentredSquare() {
		LiveWallpaperScreen screen = startWallpaper();
		screen.render(delta);
		assertEquals("wall3.jpg", name(screen.textureBg));
		// A 1280 square on a 720-wide screen is shifted left by (720 − 1280) / 2 = −280.
		verify(batcher).draw(screen.background, -280f, 0f, 1280f, 1280f);
		verifyFramesDrawn(0);
	}

	@Test
	public void touchDrawsFrameRunningDownColumnsCentredOnTouch() {
		LiveWallpaperScreen screen = startWallpaper();
		touch(true);
		// 29.5 frames of 1/32 s: frame 29, the second cell of the eighth column.
		delta = 29.5f / 32;
		screen.render(delta);
		ArgumentCaptor<TextureRegion> frame = ArgumentCaptor.forClass(TextureRegion.class);
		verify(batcher).draw(frame.capture(), eq(-456f), eq(-564f), eq(1512f), eq(2688f));
		// The expected cell is 5040 = 7 × 720 across and 1280 = 1 × 1280 down, which fits four
		// cells per column, since 29 = 7 × 4 + 1.
		assertEquals(5040, frame.getValue().getRegionX());
		assertEquals(1280, frame.getValue().getRegionY());
		assertEquals("electric.png", name(frame.getValue().getTexture()));
	}

	@Test
	public void soundPlaysOnceWhileTouchedAndStopsOnRelease() {
		prefs.putBoolean("tai_sound_on", true);
		LiveWallpaperScreen screen = startWallpaper();
		touch(true);
		screen.render(delta);
		// The second touched render must not start the clip again.
		screen.render(delta);
		verify(sound, times(1)).play();
		touch(false);
		screen.render(delta);
		verify(sound).stop();
	}

	@Test
	public void soundOffNeverPlays() {
		LiveWallpaperScreen screen = startWallpaper();
		touch(true);
		screen.render(delta);
		verify(sound, never()).play();
	}

	@Test
	public void backgroundColourLoadsOnRequestAndClearsIt() {
		LiveWallpaperScreen screen = startWallpaper();
		// Taken after start-up, so each colour swap must leave the managed-texture count where it
		// was.
		int loaded = Texture.getNumManagedTextures();
		String[] files = { "wall3.jpg", "wall_green.jpg", "wall_yellow.jpg", "wall_purple.jpg", "wall_red.jpg" };
		for (int i = 0; i < COLORS.length; i++) {
			prefs.putString("Tai_Background_color", COLORS[i]);
			prefs.putBoolean("Flag_Background", true);
			screen.render(delta);
			assertEquals(files[i], name(screen.textureBg));
			assertEquals(loaded, Texture.getNumManagedTextures());
			assertFalse(prefs.getBoolean("Flag_Background"));
		}
		// An unknown name keeps the current background, and the request is still cleared.
		prefs.putString("Tai_Background_color", "pink");
		prefs.putBoolean("Flag_Background", true);
		screen.render(delta);
		assertEquals("wall_red.jpg", name(screen.textureBg));
		assertEquals(loaded, Texture.getNumManagedTextures());
		assertFalse(prefs.getBoolean("Flag_Background"));
	}

	@Test
	public void electricColourLoadsOnRequestAndClearsIt() {
		LiveWallpaperScreen screen = startWallpaper();
		int loaded = Texture.getNumManagedTextures();
		String[] files = { "electric.png", "paragon_green.png", "paragon_yellow.png", "paragon_purple.png",
				"paragon_red.png" };
		for (int i = 0; i < COLORS.length; i++) {
			prefs.putString("Tai_Electric_color", COLORS[i]);
			prefs.putBoolean("Flag_Electric", true);
			screen.render(delta);
			assertEquals(files[i], name(screen.animation.getKeyFrame(0).getTexture()));
			assertEquals(loaded, Texture.getNumManagedTextures());
			assertFalse(prefs.getBoolean("Flag_Electric"));
		}
	}

	@Test
	public void wallBreaksAfterFiveTouchedSecondsAndComesBackAtTwentyFive() {
		prefs.putBoolean("tai_frank_on", true);
		prefs.putBoolean("tai_sound_on", true);
		prefs.putString("Tai_Background_color", "red");
		LiveWallpaperScreen screen = startWallpaper();
		// Taken after start-up, so the swaps to the broken wall and back must not add managed
		// textures.
		int loaded = Texture.getNumManagedTextures();
		touch(true);
		renderSeconds(screen, 7);
		// Broken at 6 s; at 7 s the broken wall shows, the touch is ignored and the sound stops.
		assertEquals("wall_broken.jpg", name(screen.textureBg));
		assertEquals(loaded, Texture.getNumManagedTextures());
		verifyFramesDrawn(6);
		verify(sound).stop();
		// After 25 seconds the broken wall is still shown and no frame has been added.
		renderSeconds(screen, 18);
		assertEquals("wall_broken.jpg", name(screen.textureBg));
		verifyFramesDrawn(6);
		// The 26th second restores the chosen red wall, and because the touch is still held the
		// frame is drawn again, making seven.
		renderSeconds(screen, 1);
		assertEquals("wall_red.jpg", name(screen.textureBg));
		assertEquals(loaded, Texture.getNumManagedTextures());
		verifyFramesDrawn(7);
	}

	@Test
	public void nothingBreaksWithoutFrankOn() {
		LiveWallpaperScreen screen = startWallpaper();
		touch(true);
		renderSeconds(screen, 30);
		assertEquals("wall3.jpg", name(screen.textureBg));
		// Without tai_frank_on, every touched second draws a frame.
		verifyFramesDrawn(30);
	}

	@Test
	public void logoIsCentredOnItsBackground() {
		SlashScreen game = new SlashScreen(720, 1280);
		game.create();
		ParagonScreen screen = (ParagonScreen) game.getScreen();
		screen.batcher = batcher;
		game.render();
		assertEquals("paragon_bg.jpg", name(screen.textureBg));
		assertEquals("paragon.png", name(screen.textureLogo));
		verify(batcher).draw(screen.background, -280f, 0f, 1280f, 1280f);
		// The logo is centred: x (720 − 432) / 2 = 144, and y (1280 − 213) / 2 = 533.5, which the
		// expected value truncates to 533.
		verify(batcher).draw(screen.textureLogo, 144f, 533f, 432f, 213f);
	}
}
