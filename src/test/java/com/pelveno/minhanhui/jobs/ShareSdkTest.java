/*
 * Robolectric tests of the JiGuang share stubs: JChat Pro requests are built from text, image,
 * link and auth messages, then checked through validate() and the extras that buildIntent writes
 * into the intent. Facebook share content goes through the dispatcher, which is reached by
 * reflection. dispatch() unwraps the dispatcher's exception, and refused() expects an
 * IllegalArgumentException whose message holds a given phrase. request() sets only the auth field,
 * so each validate() case differs from the valid one in a single field.
 */
package com.pelveno.minhanhui.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.pelveno.minhanhui.AppTest;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jiguang.share.android.api.ErrorCodeEnum;
import cn.jiguang.share.facebook.model.ShareLinkContent;
import cn.jiguang.share.facebook.model.ShareMedia;
import cn.jiguang.share.facebook.model.ShareMediaContent;
import cn.jiguang.share.facebook.model.SharePhoto;
import cn.jiguang.share.facebook.model.SharePhotoContent;
import cn.jiguang.share.facebook.model.ShareVideo;
import cn.jiguang.share.facebook.model.ShareVideoContent;
import cn.jiguang.share.jchatpro.message.AuthMessage;
import cn.jiguang.share.jchatpro.message.ImageMessage;
import cn.jiguang.share.jchatpro.message.LinkMessage;
import cn.jiguang.share.jchatpro.message.MessageObject;
import cn.jiguang.share.jchatpro.message.ShareRequest;
import cn.jiguang.share.jchatpro.message.TextMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ShareSdkTest extends AppTest {

    /**
     * PIC is an https URI, so it passes as a photo's image URL but fails as a video location,
     * because videos need a content or file scheme; VIDEO uses the file scheme and passes.
     */
    private static final Uri PIC = Uri.parse("https://shop.example/p.png"), VIDEO = Uri.parse("file:///sdcard/v.mp4");

    /** J34: JChat Pro share requests carry their message into the intent; Facebook content is dispatched and checked. */
    @Test
    public void shareRequestsAndFacebookContent() throws Exception {
        TextMessage text = new TextMessage();
        text.text = "闽航汇好物";
        ShareRequest request = request(text, "key");
        request.pkgNameOnClick = "com.pelveno.minhanhui";
        // A text message with an auth key validates as OK; the extras below show how buildIntent
        // lays out this text request.
        assertEquals(ErrorCodeEnum.OK, request.validate());
        Intent intent = request.buildIntent(app);
        assertEquals("闽航汇好物", intent.getStringExtra("text"));
        // The share types asserted in this test are 2 for text, 3 for images, 1 for links and 100
        // for auth.
        assertEquals(2, intent.getIntExtra("share_type", 0));
        assertEquals("key", intent.getStringExtra("auth"));
        assertEquals("闽航汇", intent.getStringExtra("app_name"));
        assertEquals(app.getPackageName(), intent.getStringExtra("request_callback_pkg_name"));
        assertEquals("com.pelveno.minhanhui", intent.getStringExtra("pkg_name_onclick"));
        // The test sets pkgNameOnClick but no class name, so only the package extra appears, and
        // rid must be a positive number.
        assertTrue(!intent.hasExtra("class_name_onclick") && intent.getLongExtra("rid", 0) > 0);
        ImageMessage image = new ImageMessage();
        image.urls = new String[]{"https://shop.example/1.png", "https://shop.example/2.png"};
        intent = request(image, "key").buildIntent(app);
        assertEquals(3, intent.getIntExtra("share_type", 0));
        // The image URL array is copied into img_array element by element, so order and count are
        // kept.
        assertArrayEquals(image.urls, intent.getStringArrayExtra("img_array"));
        LinkMessage link = new LinkMessage();
        link.title = "实木床头柜";
        link.thumbUrl = "https://shop.example/t.png";
        intent = request(link, "key").buildIntent(app);
        assertEquals(1, intent.getIntExtra("share_type", 0));
        assertEquals("实木床头柜", intent.getStringExtra("title"));
        assertEquals("https://shop.example/t.png", intent.getStringExtra("thumb_url"));
        intent = request(new AuthMessage(), "key").buildIntent(app);
        assertEquals(100, intent.getIntExtra("share_type", 0));
        assertEquals("code", intent.getStringExtra("response_type"));
        // An auth request carries response_type "code" and a state made only of digits.
        assertTrue(intent.getStringExtra("state").matches("\\d+"));
        SharePhoto photo = new SharePhoto(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), null);
        dispatch(new ShareLinkContent(Uri.parse("https://shop.example/goods?goodsId=1")));
        dispatch(new SharePhotoContent(Arrays.asList(photo, new SharePhoto(null, PIC))));
        dispatch(new ShareVideoContent(new ShareVideo(VIDEO), photo));
        // Mixed media is dispatched item by item, so both the photo and the file-scheme video must
        // pass their own checks.
        dispatch(new ShareMediaContent(Arrays.<ShareMedia>asList(photo, new ShareVideo(VIDEO))));
    }

    /** J34 rules: JChat Pro messages refuse a missing auth, empty or long text and bad images. */
    @Test
    public void jchatMessagesValidated() throws Exception {
        TextMessage text = new TextMessage();
        // Each case below changes one field from a valid request, so the expected code names the
        // single rule that fails.
        assertEquals(ErrorCodeEnum.TEXT_EMPTY, request(text, "key").validate());
        text.text = "好";
        assertEquals(ErrorCodeEnum.SHARE_FAIL, request(text, "").validate());
        text.text = new String(new char[4097]).replace('\0', 'a');
        assertEquals(ErrorCodeEnum.TEXT_SIZE_OUT_LIMIT, request(text, "key").validate());
        text.text = text.text.substring(1);
        assertEquals(ErrorCodeEnum.OK, request(text, "key").validate());
        ImageMessage image = new ImageMessage();
        assertEquals(ErrorCodeEnum.IMAGE_PARA_EMPTY, request(image, "key").validate());
        image.path = "/no/such/poster.png";
        // A path that does not exist gives FILE_NOT_EXIST; a real temp file is made next so that
        // the URL count is the only rule left to fail.
        assertEquals(ErrorCodeEnum.FILE_NOT_EXIST, request(image, "key").validate());
        File poster = File.createTempFile("poster", ".png");
        image.path = poster.getPath();
        // Ten URL slots exceed the limit and nine pass; the slots are all null, so only the array
        // length is checked here.
        image.urls = new String[10];
        assertEquals(ErrorCodeEnum.IMAGE_COUNT_OUT_LIMIT, request(image, "key").validate());
        image.urls = new String[9];
        assertEquals(ErrorCodeEnum.OK, request(image, "key").validate());
        // A link message with no fields set still validates, so link messages have no required
        // field in this check.
        assertEquals(ErrorCodeEnum.OK, request(new LinkMessage(), "key").validate());
        assertEquals(ErrorCodeEnum.SHARE_FAIL, request(new AuthMessage(), null).validate());
    }

    /** J34 rules: Facebook content is refused for a bad link, no or too many photos, a photo without picture, a video not on the device. */
    @Test
    public void facebookContentValidated() throws Exception {
        SharePhoto photo = new SharePhoto(null, PIC);
        // An ftp scheme fails the http/https rule for link content.
        refused(new ShareLinkContent(Uri.parse("ftp://shop.example/a")), "http");
        refused(new SharePhotoContent(new ArrayList<>()), "at least one Photo");
        // Seven copies of one valid photo trip the limit of six before any photo is checked.
        refused(new SharePhotoContent(Collections.nCopies(7, photo)), "more than 6");
        refused(new SharePhotoContent(Arrays.asList(photo, new SharePhoto(null, null))), "Bitmap or ImageUrl");
        // The video points at the https PIC, so it fails the content/file scheme rule.
        refused(new ShareVideoContent(new ShareVideo(PIC), null), "on the device");
        // A valid video with an empty preview photo is refused, because the preview is dispatched
        // as a photo.
        refused(new ShareVideoContent(new ShareVideo(VIDEO), new SharePhoto(null, null)), "Bitmap or ImageUrl");
        // The photo passes, but a video with no local URL stops the media list.
        refused(new ShareMediaContent(Arrays.<ShareMedia>asList(photo, new ShareVideo(null))), "LocalUrl");
        // An anonymous ShareMedia is neither photo nor video, so validateMedia throws for the
        // type.
        refused(new ShareMediaContent(Collections.<ShareMedia>singletonList(new ShareMedia() { })), "Invalid media type");
    }

    private static ShareRequest request(MessageObject message, String auth) {
        ShareRequest request = new ShareRequest(message);
        request.auth = auth;
        return request;
    }

    /**
     * Fails if dispatch returns normally, and fails with the actual message if the message lacks
     * the expected phrase.
     */
    private static void refused(Object content, String why) throws Exception {
        try {
            dispatch(content);
            fail("accepted " + content);
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(why));
        }
    }

    /**
     * Reflection reaches ShareDispatcher's constructor and dispatch overload from this package;
     * getMethod needs the content's exact runtime class as the parameter type.
     */
    private static void dispatch(Object content) throws Exception {
        Class<?> cls = Class.forName("cn.jiguang.share.facebook.handler.ShareDispatcher");
        Constructor<?> make = cls.getDeclaredConstructor();
        make.setAccessible(true);
        Method dispatch = cls.getMethod("dispatch", content.getClass());
        dispatch.setAccessible(true);
        try {
            dispatch.invoke(make.newInstance(), content);
        } catch (InvocationTargetException e) {
            // Rethrows the handler's own exception rather than the reflection wrapper, so
            // refused() can catch the IllegalArgumentException.
            throw (Exception) e.getCause();
        }
    }
}
