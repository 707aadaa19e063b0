/*
 * An ImageView subclass that shows images chosen by name, sized to the view and optionally cropped
 * to a circle. setImageWithName waits for a pre-draw pass if the size is unknown, then
 * preLoadImage builds an identifier from the encoded name, size and scale type. It shows a cached
 * file, an app asset or a placeholder from that identifier, and then loadImage downloads on a
 * worker thread into the cache directory. The identifier is the cache file name, the URL suffix,
 * the key in MainFragmentActivity.loadingMap (one download per identifier) and the local broadcast
 * action that tells waiting views a file is ready. Separate paths load any URL or a static map
 * image.
 */
package com.dorvidex.customclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dorvidex.oureventappgae.MainFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class ReusedImageView extends ImageView implements Serializable {

	private static final long serialVersionUID = -8692198886913352224L;
	
	/**
	 * Current binding: either the bare "url=<name>&w=" prefix while the size is pending, or the
	 * full identifier; worker threads compare against it before showing a result.
	 */
	private String imageIdentifier;
	/**
	 * Stay -1 until the first pre-draw measures the view; a measured 0 is kept, so later calls go
	 * straight to preLoadImage.
	 */
	private int imageWidth = -1, imageHeight = -1;
	private ViewTreeObserver.OnPreDrawListener preDrawListener;
	private boolean rounded;
	CustomBroadCastReceiver messageReceiver = null;
	
	public ReusedImageView(Context context) {
		super(context);
	}
	
	public ReusedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public ReusedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public void setImageWithName(String name) {
		setImageWithName(name, -1);
	}
	
	public void setImageWithName(String name, int placeholderId) {
		setImageWithName(name, placeholderId, false);
	}
	
	public void setLocalImage(int id) {
		// Replacing the identifier makes any pending loadImage result be ignored and lets a later
		// named image load again.
		imageIdentifier = "";
		this.setImageResource(id);
	}
	
	/**
	 * Root asset names, listed once per process on the first named image and shared by all
	 * instances.
	 */
	static List<String> assetsArray;
	
	public void setImageWithName(String name, final int placeholderId, boolean round) {
		if(name == null) name = "";
		rounded = round;
		
		try {
			// Skips a repeat call for the same name, whatever size was added after the prefix, so
			// rebinding the same name does not restart loading.
			if(imageIdentifier == null || !imageIdentifier.contains("url=" + URLEncoder.encode(name, "UTF-8") + "&w=")) {
				
				if(assetsArray == null) assetsArray = Arrays.asList(this.getContext().getResources().getAssets().list(""));
				
				// The bare prefix never equals preLoadImage's full identifier, so the later
				// comparison there always proceeds.
				imageIdentifier = "url=" + URLEncoder.encode(name, "UTF-8") + "&w=";
				
				// size not yet known.  Setup preDraw to get the size.
				
				if(imageHeight == -1 || imageWidth == -1) {
					final String nam = name;
					
					// A listener still pending for an earlier name is replaced, so the latest name loads.
					if(preDrawListener != null) {
						getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
						preDrawListener = null;
					}
					if(preDrawListener == null) {
						preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								getViewTreeObserver().removeOnPreDrawListener(this);
								preDrawListener = null;
								
								try {
									imageWidth = getMeasuredWidth();
									imageHeight = getMeasuredHeight();
									
									// With a zero size nothing is loaded; the stored prefix still
									// blocks further calls for this name.
									if(imageWidth > 0 && imageHeight > 0) {
										preLoadImage(nam, placeholderId);
									}
								}
								catch(Exception e){}
								// Returning true lets the current draw continue.
								return true;
							}
						};
						
						getViewTreeObserver().addOnPreDrawListener(preDrawListener);
					}
				}
				
				// display placholder and load image asynchronously
				else preLoadImage(name, placeholderId);
			}
		}
		catch(Exception e) {}
	}
	
	public void preLoadImage(String name, int placeholderId) {
		try {
			String scaleType = "fit";
			// The server receives aspect_type fill for CENTER_CROP and fit for every other scale
			// type.
			if(this.getScaleType() == ScaleType.CENTER_CROP) scaleType = "fill";
			// For example, name "a b.png" in a 120x80 CENTER_CROP view gives
			// url=a+b.png&w=120&h=80&aspect_type=fill.
			String newIdentifier = "url=" + URLEncoder.encode(name, "UTF-8") + "&w=" + imageWidth + "&h=" + imageHeight + "&aspect_type=" + scaleType;
			
			// if we're not already loading this image identifier
			
			if(imageIdentifier == null || !imageIdentifier.equalsIgnoreCase(newIdentifier)) {
				imageIdentifier = newIdentifier;
				
				// if the image is already on local disk, show it
				
				File file = new File(this.getContext().getCacheDir(), imageIdentifier);
				if(file.exists()) {
					MainFragmentActivity.loadingMap.remove(imageIdentifier);
					// Files of 10 bytes or fewer are not shown here; loadImage deletes them.
					if(file.length() > 10) {
						if(rounded) setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()), imageWidth, false));
						else setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
						return;
					}
				}
				
				// Assets are decoded scaled to the view size and still go on to download below if
				// the name is non-empty.
				if(assetsArray.contains(name)) {
					setImageBitmap(createBitmapFromAsset(getContext(), name, imageWidth, imageHeight));
				}
				
				// show placehloder
				
				else if(placeholderId != -1) {
					if(rounded) {
						String theId = "";
						// The menu placeholder depends on the business theId from the hosting
						// MainFragmentActivity; if the context is not one, theId stays empty. It
						// is rounded as a placeholder, so it is cropped at its own width instead
						// of scaled.
						if(placeholderId == UniversalMethods.getMenuPlaceholderInt()) {
							try {
								theId = ((MainFragmentActivity)getContext()).business.theId;
							} catch(Exception e){}
							
							setImageBitmap(getRoundedCornerBitmap(UniversalMethods.loadPlaceholder(getContext(), UniversalMethods.getMenuPlaceholderName(theId), theId), imageWidth, true));
						} else {
							
							setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), placeholderId), imageWidth, false));
						}
					}
					else if(placeholderId == UniversalMethods.getMenuPlaceholderInt()) {
						String theId = "";
						try {
							theId = ((MainFragmentActivity)getContext()).business.theId;
						} catch(Exception e){}
						
						setImageBitmap(UniversalMethods.loadPlaceholder(getContext(), UniversalMethods.getMenuPlaceholderName(theId), theId));
					}
					else setImageResource(placeholderId);
				} else {
					setImageResource(android.R.color.transparent);
				}
				
				// load the image
				if(name.length() > 0) {
					System.out.println("loading image in loadimage");
					loadImage();
				}
			}
		} catch(Exception e) {
			Timber.d(e, "ERROR PRELOADING");
		}
	}

	public void loadImage() {

		// Captured so the worker acts on this request even if the view is rebound while it runs.
		final String currentImageIdentifier = imageIdentifier;
		Thread imageLoader = new Thread(new Runnable() {

			@Override
			public void run() {
				// Only one receiver per view is kept; the new one is keyed to this identifier.
				messageReceiver = CustomBroadCastReceiver.detachBroadcastReceiver(
						getContext(), messageReceiver);
				// listen for files completing loading in the background, before looking for the
				// file, so a download that another view finishes in between is not missed
				messageReceiver = CustomBroadCastReceiver
						.createAttachBroadcastReceiver(messageReceiver,
								getContext(), ReusedImageView.this,
								"ReusedImageView", currentImageIdentifier);

				InputStream input = null;
				OutputStream output = null;

				// if the image is already on local disk, show it
				final File file = new File(getContext().getCacheDir(),
						currentImageIdentifier);
				if (file.exists()) {
					MainFragmentActivity.loadingMap
							.remove(currentImageIdentifier);
					// A file this small is deleted, so a later call downloads it again.
					if (file.length() > 10) {
						((Activity) getContext()).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// a view rebound meanwhile keeps its new image
								if (!currentImageIdentifier.equals(imageIdentifier)) return;
								if (rounded) {
									setImageBitmap(getRoundedCornerBitmap(
											BitmapFactory.decodeFile(file
													.getAbsolutePath()),
											imageWidth, false));
								} else {
									setImageBitmap(BitmapFactory
											.decodeFile(file.getAbsolutePath()));
								}
							}
						});
					} else {
						file.delete();
					}
				} else {
					// file doesn't exist yet, load it from web into a part file, renamed to the cache
					// file once complete, so no view takes a half-written file as cached
					final File part = new File(file.getPath() + ".part");
					// putIfAbsent returns null only for the first caller per identifier; the
					// others skip the download and rely on the broadcast receiver attached above.
					if (MainFragmentActivity.loadingMap.putIfAbsent(
							currentImageIdentifier, "loading") == null) {

						try {
							// The identifier is appended as the query to the images base URL.
							URL url = new URL(UniversalMethods.getImagesURL()
									+ currentImageIdentifier);
							System.out.println("URL STRING: "
									+ url.toString());
							input = url.openStream();
							output = new FileOutputStream(part);

							byte data[] = new byte[2048];
							int total = 0;
							int count;
							while ((count = input.read(data)) != -1) {
								output.write(data, 0, count);
								total += count;
							}
							output.close();
							
							// An empty response clears the map entry so a later call can retry.
							if (total == 0) {
								MainFragmentActivity.loadingMap
										.remove(currentImageIdentifier);
								part.delete();
							} else {
								// The map entry is left in place here and is removed when a later
								// lookup finds the file. The broadcast action is the identifier,
								// which reaches every view whose receiver was attached for it.
								part.renameTo(file);
								((Activity) getContext())
										.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												LocalBroadcastManager
														.getInstance(
																getContext())
														.sendBroadcast(
																new Intent(
																		currentImageIdentifier));
											}
										});
							}
						} catch (Exception e) {
							// Any failure drops the partial file and the map entry, so the next
							// request downloads again.
							part.delete();
							MainFragmentActivity.loadingMap
									.remove(currentImageIdentifier);

							Timber.d(
									e,
									"REUSE: FAILED TO DOWNLOAD IMAGE TO DISK");
						} finally {
							// Closed separately so a failure on one stream still closes the other.
							try {
								if (input != null)
									input.close();
							} catch (Exception e) {
							}
							try {
								if (output != null)
									output.close();
							} catch (Exception e) {
							}
						}
					}
				}
			}
		});
		imageLoader.start();
	}
	
	public void setImageWithURL(final String url) {
		// Only an equal identifier, ignoring case, skips the load; this method never stores the
		// URL in imageIdentifier.
		if(imageIdentifier == null || !imageIdentifier.equalsIgnoreCase(url)) {
			Thread imageGetter = new Thread(new Runnable() {
				
				@Override
				public void run() {
					InputStream myInput = null;
					try {
						URL imageUrl = new URL(url);
						myInput = imageUrl.openStream();
						final Bitmap bm = BitmapFactory.decodeStream(myInput);
						
						((Activity)getContext()).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								setImageBitmap(bm);
							}
						});
					}
					catch(Exception e) {
						Timber.d(e, "FAILED TO LOAD IMAGE FROM URL");
					}
					finally {
						try {
							myInput.close();
						} catch(Exception e) {}
					}
				}
			});
			imageGetter.start();
		}
	}

	public void loadStaticMap(final String address, final String lat, final String lng) {
		// Registered anew on each call and removed after the first pre-draw, so the map is
		// requested once at the measured size.
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				getViewTreeObserver().removeOnPreDrawListener(this);
				try {
					int w = getMeasuredWidth();
					int h = getMeasuredHeight();
					String url;
					
					// An address is URL-encoded for both centre and marker; otherwise lat and lng
					// are inserted as given, e.g. center=1.5,2.5&size=300x200.
					if(address != null) url = "http://maps.googleapis.com/maps/api/staticmap?center=" + URLEncoder.encode(address, "UTF-8") + "&zoom=15&size=" + w + "x" + h + "&sensor=true&markers=color:red|" + URLEncoder.encode(address, "UTF-8");
					else url = "http://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lng + "&zoom=15&size=" + w + "x" + h + "&sensor=true&markers=color:red|" + lat + "," + lng;
					
					ReusedImageView.this.setImageWithURL(url);
				}
				catch(Exception e) {}
				return true;
			}
		});
	}

	/**
	 * Returns a diameter-square ARGB_8888 bitmap holding the centred circle of the input, or null
	 * on null input or any exception.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, int diameter, boolean isPlaceholder) {
		if(bitmap == null) return null;
		try
		{
		    Bitmap output;
		    Rect srcRect;
		    int halfWidth = -1, halfHeight = -1;
		    
		    int bitmapWidth = bitmap.getWidth();
		    int bitmapHeight = bitmap.getHeight();
		    
		    // For example, 400x200 with diameter 100: the smaller side 200 gives ratio 2, so the
		    // thumbnail is 200x100 and the source square is (50,0)-(150,100).
		    if(!isPlaceholder && (bitmap.getWidth() != diameter || bitmap.getHeight() != diameter)) {
		    	float smallerDimension = Math.min(bitmap.getWidth(), bitmap.getHeight());
				float ratio = smallerDimension / diameter;
				int newWidth = (int) (bitmap.getWidth() / ratio);
				int newHeight = (int) (bitmap.getHeight() / ratio);
				
		    	bitmap = ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeight);
				
				bitmapWidth = newWidth;
				bitmapHeight = newHeight;
		    }
		    else diameter = bitmap.getWidth();
		    
		    // centre a diameter-sized square within the (scaled) bitmap
		    halfWidth = (bitmapWidth - diameter) / 2;
		    halfHeight = (bitmapHeight - diameter) / 2;
		        srcRect = new Rect(halfWidth, halfHeight, halfWidth+diameter, halfHeight+diameter);
	
		    output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(output);
	
		    final Paint paint = new Paint();
		        final Rect rect = new Rect(0, 0, diameter, diameter);

		    paint.setAntiAlias(true);
		    paint.setFilterBitmap(true);
		    paint.setDither(true);
		    // The circle acts as a mask: SRC_IN keeps bitmap pixels only where the circle was
		    // drawn, so the paint colour itself never shows.
		    canvas.drawARGB(0, 0, 0, 0);
		    paint.setColor(Color.parseColor("#BAB399"));
		    canvas.drawCircle(diameter/2, diameter/2, diameter/2, paint);
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    canvas.drawBitmap(bitmap, srcRect, rect, paint);

		    return output;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Decodes an asset downsampled by a power of two toward the requested size; returns null if
	 * the asset cannot be read.
	 */
	public static Bitmap createBitmapFromAsset(final Context context, final String assetName, final int reqWidth, final int reqHeight)
	{
	    InputStream istr = null;
        
	    try {
	        istr = context.getAssets().open(assetName);

	        BitmapFactory.Options options = new BitmapFactory.Options();//Create object of bitmapfactory's option method for further option use
            options.inJustDecodeBounds = true;//inJustDecodeBounds = true for only bounds
            BitmapFactory.decodeStream(istr, null, options);//check the bond only dont read the bitmap data

            // Scales by the side whose size differs more from the request.
            Boolean scaleByHeight = Math.abs(options.outHeight - reqHeight) >= Math.abs(options.outWidth - reqWidth);
            
            // Only images of at least 40000 pixels are subsampled. For example, 800x600 requested
            // at 200x100: the width differs more, 800/200 = 4, and the power-of-two floor gives
            // inSampleSize 4.
            if(options.outHeight * options.outWidth * 2 >= 80000){
                double sampleSize = scaleByHeight ? options.outHeight / reqHeight : options.outWidth / reqWidth;
                // Integer division makes sampleSize 0 when the asset is smaller than requested,
                // giving inSampleSize 0, which BitmapFactory treats as 1.
                options.inSampleSize = (int)Math.pow(2d, Math.floor(Math.log(sampleSize)/Math.log(2d)));
            }
            options.inJustDecodeBounds = false;//set inJustDecodeBounds = false to read the bitmap data as well

	        // The bounds pass consumed the stream, so the asset is opened again for the real
	        // decode.
	        istr.close();
            istr = context.getAssets().open(assetName);
            Bitmap bm = BitmapFactory.decodeStream(istr, null, options);

            istr.close();
	        return bm;
	    } catch (IOException e) {
	        if (istr != null) {
	            try
	            {
	                istr.close();
	            }
	            catch (Exception e1)
	            {
	            }

	        }
	        return null;
	    }
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Detaching the receiver stops broadcasts from reaching a view that has left the window.
		messageReceiver = CustomBroadCastReceiver.detachBroadcastReceiver(
				this.getContext(), messageReceiver);
		if (preDrawListener != null) {
			getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
			// cleared so that a name given after re-attaching registers a new listener
			preDrawListener = null;
		}
		super.onDetachedFromWindow();
	}
}
