/*
 * Builds GPUImage filters for MagicFilterType values and fetches bitmaps over HTTP. getFilter
 * returns a new filter on every call, with fixed settings per case. The tone-curve and Amatorka
 * lookup cases read resources, so they are the ones that use the context. getGPUImageFromURL runs
 * a blocking download and decode and returns null on any failure. changeSaturation stores its
 * argument in a static field shared by every caller.
 */
package com.lanvefen.magnifier.uitils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.lanvefen.magnifier.R;
import com.seu.magicfilter.filter.helper.MagicFilterType;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

public class GPUImageUtil {
    private static GPUImageFilter filter;
    /**
     * Last value given to changeSaturation, shared across the process.
     */
    private static int count;


    /**
     * Each call allocates a new filter, so each caller owns its instance and can adjust it
     * independently. NONE and any type without its own case get the pixelation filter, the same as
     * PIXELATION.
     */
    public static GPUImageFilter getFilter(Context context, MagicFilterType type) {
        GPUImageFilter filter;
        switch (type) {
            case NONE:
                filter = new GPUImagePixelationFilter();
                break;
            case CONTRAST:
                // Contrast 2.0 doubles each channel's distance from mid-gray, where 1.0 leaves it
                // unchanged; 0.7 becomes 0.9.
                filter = new GPUImageContrastFilter(2.0f);
                break;
            case GAMMA:
                // Gamma 2.0 raises each channel to the power 2, darkening mid tones; 0.5 becomes
                // 0.25.
                filter = new GPUImageGammaFilter(2f);
                break;
            case INVERT:
                filter = new GPUImageColorInvertFilter();
                break;
            case PIXELATION:
                filter = new GPUImagePixelationFilter();
                break;
            case HUE:
                // Rotates every hue by 90 degrees around the color wheel.
                filter = new GPUImageHueFilter(90.0f);
                break;
            case BRIGHTNESS:
                // Adds 0.3 to each channel, so 0.5 becomes 0.8 and values above 0.7 clip to white.
                filter = new GPUImageBrightnessFilter(.3f);
                break;
            case GRAYSCALE:
                filter = new GPUImageGrayscaleFilter();
                break;
            case SEPIA:
                filter = new GPUImageSepiaToneFilter();
                break;
            case SHARPEN:
                GPUImageSharpenFilter shaFilter = new GPUImageSharpenFilter();
                // Sharpness 2.0 is applied through the setter because this constructor takes no
                // value.
                shaFilter.setSharpness(2.0f);
                filter = shaFilter;
                break;
            case SOBEL_EDGE_DETECTION:
                filter = new GPUImageSobelEdgeDetectionFilter();
                break;
            case EMBOSS:
                filter = new GPUImageEmbossFilter();
                break;
            case POSTERIZE:
                filter = new GPUImagePosterizeFilter();
                break;
            case SATURATION:
                // Here and in the exposure, highlight-shadow, opacity and RGB cases, the values
                // are the neutral settings: saturation 1, exposure 0, shadows 0 with highlights 1,
                // opacity 1 and unit channel gains. These filters therefore leave the image as it
                // is until adjusted.
                filter = new GPUImageSaturationFilter(1.0f);
                break;
            case EXPOSURE:
                filter = new GPUImageExposureFilter(0.0f);
                break;
            case HIGHLIGHT_SHADOW:
                filter = new GPUImageHighlightShadowFilter(0.0f, 1.0f);
                break;
            case MONOCHROME:
                // Full intensity tints every pixel toward the RGBA color (0.6, 0.45, 0.3, 1.0), a
                // brown tone.
                filter = new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
                break;
            case OPACITY:
                filter = new GPUImageOpacityFilter(1.0f);
                break;
            case RGB:
                filter = new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
                break;
            case WHITE_BALANCE:
                // Temperature 5000 with tint 0 is the neutral point of this filter, so the colors
                // stay as they are until changed.
                filter = new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
                break;
            case VIGNETTE:
                // Center (0.5, 0.5) is the image middle in normalized coordinates. Darkening
                // toward black starts at distance 0.3 from it and is full by 0.75.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                filter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                break;
            case TONE_CURVE:
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                // Reads the curve from a raw resource stream, which is why this case needs a
                // context.
                toneCurveFilter.setFromCurveFileInputStream(
                        context.getResources().openRawResource(R.raw.tone_cuver_sample));
                filter = toneCurveFilter;
                break;
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
                // Decodes the lookup image from drawables on every call, so each new Amatorka
                // filter decodes it again.
                amatorka.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                filter = amatorka;
                break;
            case GAUSSIAN_BLUR:
                filter = new GPUImageGaussianBlurFilter();
                break;
            case CROSSHATCH:
                filter = new GPUImageCrosshatchFilter();
                break;
            case BOX_BLUR:
                filter = new GPUImageBoxBlurFilter();
                break;
            case CGA_COLORSPACE:
                filter = new GPUImageCGAColorspaceFilter();
                break;
            case DILATION:
                filter = new GPUImageDilationFilter();
                break;
            case KUWAHARA:
                filter = new GPUImageKuwaharaFilter();
                break;
            case RGB_DILATION:
                filter = new GPUImageRGBDilationFilter();
                break;
            case SKETCHIMAGE:
                filter = new GPUImageSketchFilter();
                break;
            case TOON:
                filter = new GPUImageToonFilter();
                break;
            case SMOOTH_TOON:
                filter = new GPUImageSmoothToonFilter();
                break;
            case BULGE_DISTORTION:
                filter = new GPUImageBulgeDistortionFilter();
                break;
            case GLASS_SPHERE:
                filter = new GPUImageGlassSphereFilter();
                break;
            case HAZE:
                filter = new GPUImageHazeFilter();
                break;
            case LAPLACIAN:
                filter = new GPUImageLaplacianFilter();
                break;
            case NON_MAXIMUM_SUPPRESSION:
                filter = new GPUImageNonMaximumSuppressionFilter();
                break;
            case SPHERE_REFRACTION:
                filter = new GPUImageSphereRefractionFilter();
                break;
            case SWIRL:
                filter = new GPUImageSwirlFilter();
                break;
            case WEAK_PIXEL_INCLUSION:
                filter = new GPUImageWeakPixelInclusionFilter();
                break;
            case FALSE_COLOR:
                filter = new GPUImageFalseColorFilter();
                break;
            case COLOR_BALANCE:
                filter = new GPUImageColorBalanceFilter();
                break;
            case LEVELS_FILTER_MIN:
                GPUImageLevelsFilter levelsFilter = new GPUImageLevelsFilter();
                // setMin(min, mid, max) applies to all three channels. Min 0 and max 1 keep the
                // full input range, and mid 3.0 works as a gamma of output = input^(1/3),
                // brightening 0.125 to 0.5.
                levelsFilter.setMin(0.0f,3.0f,1.0f);
                filter = levelsFilter;
                break;
            case BILATERAL_BLUR:
                filter = new GPUImageBilateralBlurFilter();
                break;
            default:
                filter = new GPUImagePixelationFilter();
                break;
        }

        return filter;
    }

    /**
     * The type argument is the image address. The call blocks while downloading and must run off
     * the main thread, where Android throws NetworkOnMainThreadException; the catch turns that
     * into null.
     */
    public static Bitmap getGPUImageFromURL(String type){
        URL iconUrl;
        URLConnection conn;
        HttpURLConnection http;
        InputStream is;
        Bitmap iconImg = null;
        BufferedInputStream bis;
        int length;
        try {
            iconUrl = new URL(type);
            //打开远程图片
            conn = iconUrl.openConnection();
            // An address that is not HTTP fails this cast; the catch below turns that into a null
            // result as well.
            http = (HttpURLConnection) conn;
            // Asking for the length already opens the connection and reads the headers, so the
            // connect call after it changes nothing.
            length = http.getContentLength();
            conn.connect();
            //得到连接的输入流
            is = conn.getInputStream();
            // content length is -1 when the server does not send it
            bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            // decodeStream returns null for data it cannot decode, so a null result covers both
            // network and format failures.
            iconImg = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconImg;
    }

    /**
     * Only stores the count for every user of this class; no filter changes by itself.
     */
    public static void changeSaturation(int count1) {
        count = count1;
    }

}
