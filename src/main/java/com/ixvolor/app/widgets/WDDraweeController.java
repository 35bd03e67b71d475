/*
 * Builds one Fresco DraweeController for a URL or Uri, with animations auto-played unless told
 * otherwise. Constructors choose between a plain controller and one that carries a listener. When
 * the final image arrives, that listener sets the SimpleDraweeView's aspect ratio from the decoded
 * size and, with a DATA bean, stores it on the bean. A bean ratio of -1 means unknown and selects
 * the listener-backed controller. The listener field is assigned before any builder that reads it
 * runs. get then hands back the controller built by the constructor.
 */
package com.ixvolor.app.widgets;

import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixvolor.app.bean.ImageDelegate;

/**
 * 自定义的DraweeController
 */

public class WDDraweeController<DATA extends ImageDelegate> {


    private String url;
    private DraweeController draweeController;

    /**
     * No listener is created here, so the plain controller is built and the view just takes the
     * given ratio.
     */
    public WDDraweeController(String url, final SimpleDraweeView sdv, float defaultAspectRatio) {

        this.url = url;

        sdv.setAspectRatio(defaultAspectRatio);

        draweeController = getController();

    }

    /**
     * Passes 0 as the default ratio, which leaves the view's ratio unchanged when the bean's ratio
     * is unknown.
     */
    public WDDraweeController(String url, final SimpleDraweeView sdv, final DATA imagebean) {
        this(url, sdv, imagebean, 0);
    }

    public WDDraweeController(String url, final SimpleDraweeView sdv, final DATA imagebean, float defaultAspectRatio) {
        // Assigned first because getResizeController reads this field when building.
        listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // The bean's own height of 0 stores a ratio of 0; otherwise the decoded image sets
                // it, e.g. 800x600 gives about 1.333.
                if (imagebean.getHeight() == 0) {
                    imagebean.setAspectRatio(0);
                } else {
                    imagebean.setAspectRatio(((float) imageInfo.getWidth()) / imageInfo.getHeight());
                }
                sdv.setAspectRatio(imagebean.getAspectRatio());
                super.onFinalImageSet(id, imageInfo, animatable);
            }
        };

        this.url = url;
        // A known ratio is applied at once with no listener; an unknown one (-1) waits for the
        // loaded image.
        if (imagebean.getAspectRatio() != -1) {
            draweeController = getController();
            sdv.setAspectRatio(imagebean.getAspectRatio());
        } else {
            draweeController = getResizeController();
            if (defaultAspectRatio != 0) {
                sdv.setAspectRatio(defaultAspectRatio);
            }
        }
    }


    /**
     * Same choice as the constructor above, with anim deciding whether animated images play
     * automatically.
     */
    public WDDraweeController(String url, final SimpleDraweeView sdv, final DATA imagebean, float defaultAspectRatio, boolean anim) {
        listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imagebean.getHeight() == 0) {
                    imagebean.setAspectRatio(0);
                } else {
                    imagebean.setAspectRatio(((float) imageInfo.getWidth()) / imageInfo.getHeight());
                }
                sdv.setAspectRatio(imagebean.getAspectRatio());
                super.onFinalImageSet(id, imageInfo, animatable);
            }
        };

        this.url = url;
        if (imagebean.getAspectRatio() != -1) {
            draweeController = getController(anim);
            sdv.setAspectRatio(imagebean.getAspectRatio());
        } else {
            draweeController = getResizeController(anim);
            if (defaultAspectRatio != 0) {
                sdv.setAspectRatio(defaultAspectRatio);
            }
        }
    }

    /**
     * Returns the same instance on each call, the controller built by the constructor.
     */
    public DraweeController get() {
        return draweeController;
    }


    /**
     * Null unless a constructor assigns it before calling a builder.
     */
    private ControllerListener<ImageInfo> listener;

    /**
     * Builders whose names include Resize attach the listener; the others do not. Each builder
     * also stores its result in draweeController.
     */
    private DraweeController getResizeController() {

        draweeController = Fresco.newDraweeControllerBuilder().
                        setControllerListener(listener).
                        setUri(url).
                        setAutoPlayAnimations(true).
                        build();

        return draweeController;
    }

    private DraweeController getController() {

        draweeController = Fresco.newDraweeControllerBuilder().
                        setUri(url).
                        setAutoPlayAnimations(true).
                        build();

        return draweeController;
    }

    private DraweeController getResizeController(Uri url) {

        draweeController = Fresco.newDraweeControllerBuilder().
                        setControllerListener(listener).
                        setUri(url).
                        setAutoPlayAnimations(true).
                        build();

        return draweeController;
    }

    private DraweeController getController(Uri url) {

        draweeController = Fresco.newDraweeControllerBuilder().
                        setUri(url).
                        setAutoPlayAnimations(true).
                        build();

        return draweeController;
    }

    private DraweeController getResizeController(String url) {

        draweeController = Fresco.newDraweeControllerBuilder().
                        setControllerListener(listener).
                        setUri(url).
                        setAutoPlayAnimations(true).
                        build();

        return draweeController;
    }

    private DraweeController getController(String url) {

        draweeController = Fresco.newDraweeControllerBuilder().
                        setUri(url).
                        setAutoPlayAnimations(true).
                        build();

        return draweeController;
    }

    private DraweeController getResizeController(boolean anim) {

        draweeController = Fresco.newDraweeControllerBuilder().
                        setControllerListener(listener).
                        setUri(url).
                        setAutoPlayAnimations(anim).
                        build();

        return draweeController;
    }

    private DraweeController getController(boolean anim) {

        draweeController = Fresco.newDraweeControllerBuilder().
                        setUri(url).
                        setAutoPlayAnimations(anim).
                        build();

        return draweeController;
    }


    /**
     * The url goes straight to the builder and is not stored in the url field; resize decides
     * whether the listener-backed controller is used.
     */
    public WDDraweeController(String url, final SimpleDraweeView sdv, final boolean resize) {
        listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // The view ratio comes from the decoded image's width over height; no bean is
                // involved.
                sdv.setAspectRatio(((float) imageInfo.getWidth()) / imageInfo.getHeight());
                super.onFinalImageSet(id, imageInfo, animatable);
            }
        };

        if (resize) {
            draweeController = getResizeController(url);
        } else {
            draweeController = getController(url);
        }
    }

    /**
     * Same as the String constructor, for an already parsed Uri.
     */
    public WDDraweeController(Uri uri, final SimpleDraweeView sdv, final boolean resize) {
        listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                sdv.setAspectRatio(((float) imageInfo.getWidth()) / imageInfo.getHeight());
                super.onFinalImageSet(id, imageInfo, animatable);
            }
        };
        if (resize) {
            draweeController = getResizeController(uri);
        } else {
            draweeController = getController(uri);
        }
    }


}
