package com.dorvidex.oureventappgae;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * The README's start command: the app on the stub backend, printing what its first screen shows and
 * saving a screenshot to target/start-screen.png.
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		startApp();
		waitFor(() -> find(R.id.homeListView) != null && ((android.widget.ListView) find(R.id.homeListView)).getChildCount() > 1
				&& ((android.widget.ImageView) find(R.id.homeCoverImageView)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

		View screen = activity.getWindow().getDecorView();
		System.out.println("First screen shows:\n  " + String.join("\n  ", texts(screen)));

		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Screenshot saved to target/start-screen.png");
	}
}
