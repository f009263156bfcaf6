/*
 * Opens social share flows through the share SDK for WeChat, Weibo and QQ destinations. shareLive,
 * shareVideo, shareActivity and inviteFriend show a share board with six destinations; when the
 * user taps one, a second ShareAction is built for that platform from the captured title, text,
 * link and image. shareUploadedVideo and shareUploaded skip the board and share straight to the
 * platform the caller names, with title and text taken from string resources. Where a picture path
 * is accepted, an empty one falls back to a bundled drawable, while inviteFriend always uses that
 * drawable.
 */
package com.zenraro.tools;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zenraro.R;
import com.zenraro.config.Constants;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * WeChat, Weibo and QQ share tool
 */
public class ShareUtils
{
    /**
     * Per-platform app credentials kept as public constants; none of the share methods in this
     * class reads them.
     */
    public static final String WEIBO_KEY = "YOUR_WEIBO_APP_KEY";

    public static final String WEIBO_SECRET = "YOUR_WEIBO_APP_SECRET";

    public static final String QQ_ID = "YOUR_QQ_APP_ID";

    public static final String QQ_KEY = "YOUR_QQ_APP_KEY";

    /**
     * 微信id
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * 微信secret
     */
    public static final String WX_SECRET = "YOUR_WX_APP_SECRET";

    private static final String TAG = ShareUtils.class.getSimpleName();

    /**
     * Share Live
     *
     * @param activity 上下文
     * @param title    分享标题
     * @param content  分享内容
     * @param picPath  分享的图片路径
     * @param url      点击访问的地址
     */
    public static void shareLive(Activity activity, final String title, final String content,
                                 String picPath, final String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            String shareContent = content + url;
        }

        /* Get share image content*/
        UMImage img;
        int localImageRes = R.drawable.ic_damitv;
        // An empty picPath selects the bundled drawable; any other string is handed to UMImage
        // unchanged.
        if (StringUtils.isEmpty(picPath))
        {
            img = new UMImage(activity, localImageRes);
        } else
        {
            img = new UMImage(activity, picPath);
        }
        // Copied into finals so the anonymous board listener can capture them; the listener runs
        // later, when the user picks a platform.
        final UMImage shareImage = img;
        final Activity context = activity;
        // The board lists WeChat chat, Moments and favorites, Weibo, QQ and Qzone, and the click
        // callback builds a fresh action for whichever entry the user taps.
        ShareAction mShareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        ).setShareboardclickCallback(new ShareBoardlistener()
        {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media)
            {
                new ShareAction(context).withTitle
                        (title).withText(content)
                        .setPlatform(share_media)
                        .withTargetUrl(url)
                        .withMedia(shareImage)
                        .share();
            }
        });
        // Nothing is sent until open() shows the board and the user chooses a destination.
        mShareAction.open();
    }

    /**
     * Share video
     *
     * @param activity 上下文
     * @param title    分享标题
     * @param content  分享内容
     * @param picPath  分享的图片路径
     * @param url      点击访问的地址
     */
    public static void shareVideo(Activity activity, final String title, final String content,
                                  String picPath, final String url, final UMShareListener listener)
    {
        if (!TextUtils.isEmpty(url))
        {
            String shareContent = content + url;
        }

        /* Get share image content*/
        UMImage img;
        int localImageRes = R.drawable.ic_damitv;
        if (StringUtils.isEmpty(picPath))
        {
            img = new UMImage(activity, localImageRes);
        } else
        {
            img = new UMImage(activity, picPath);
        }
        final UMImage shareImage = img;
        final Activity context = activity;
        ShareAction mShareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        ).setShareboardclickCallback(new ShareBoardlistener()
        {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media)
            {
                // Unlike shareLive, this share reports its outcome to the caller's listener.
                new ShareAction(context).withTitle
                        (title).withText(content)
                        .setPlatform(share_media)
                        .withTargetUrl(url)
                        .withMedia(shareImage)
                        .setCallback(listener).share();
            }
        });
        mShareAction.open();
    }

    /**
     * Share activity
     * @param activity 上下文
     * @param title 分享标题
     * @param content 分享内容
     * @param picPath 分享的图片路径
     * @param activityUrl 点击访问的地址
     */
    public static void shareActivity(Activity activity,final String title,final String content,
                                  String picPath,final String activityUrl)
    {
        if (!TextUtils.isEmpty(activityUrl))
        {
            String shareContent = content + activityUrl;
        }

        /* Get share image content*/
        UMImage img;
        int localImageRes = R.drawable.ic_damitv;
        if (StringUtils.isEmpty(picPath))
        {
            img = new UMImage(activity, localImageRes);
        } else
        {
            img = new UMImage(activity, picPath);
        }
        final UMImage shareImage = img;
        final Activity context = activity;
        ShareAction mShareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        ).setShareboardclickCallback(new ShareBoardlistener()
        {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media)
            {
                // Follows the same flow as shareLive, with activityUrl as the link attached to the
                // share.
                new ShareAction(context).withTitle
                        (title).withText(content)
                        .setPlatform(share_media)
                        .withTargetUrl(activityUrl)
                        .withMedia(shareImage)
                        .share();
            }
        });
        mShareAction.open();
    }

    /**
     * Invite Friend
     *
     * @param activity 上下文
     * @param title    title
     * @param content  分享内容
     */
    public static void inviteFriend(Activity activity, String title, String content)
    {
        final Activity context = activity;
        final String shareContent = title + ";" + content + Constants.WAP_HOST;
        final String shareTitle = title;
        final String shareUrl = content;

        /* Get share image content*/
        int localImageRes = R.drawable.ic_damitv;
        final UMImage shareImage = new UMImage(activity, localImageRes);
        ShareAction mShareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
        ).setShareboardclickCallback(new ShareBoardlistener()
        {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media)
            {
                // The text sent is the content argument alone, with no target URL or callback
                // attached, so the invite carries only the title, the content and the bundled
                // image.
                new ShareAction(context).withTitle
                        (shareTitle)
                        .withText(shareUrl)
                        .setPlatform(share_media)
                        .withMedia(shareImage)
                        .share();
            }
        });
        mShareAction.open();
    }

    /**
     * Shares directly to the given platform without a board. The title is the
     * live_room_share_info_title resource formatted with name, and the text is the fixed
     * live_room_share_info_content resource.
     */
    public static void shareUploadedVideo(Activity activity, SHARE_MEDIA share_media, String name,
                                          String title, String picPath, String url)
    {
        Resources res = activity.getResources();
        final String shareStr = String.format(res.getString(R.string.live_room_share_info_title), name);
        final String shareText = res.getString(R.string.live_room_share_info_content);

        UMImage img;
        int localImageRes = R.drawable.ic_damitv;
        if (StringUtils.isEmpty(picPath))
        {
            img = new UMImage(activity, localImageRes);
        } else
        {
            img = new UMImage(activity, picPath);
        }
        // Shared at once with no result callback, so the caller is not told about success, failure
        // or cancellation.
        new ShareAction(activity).withTitle(shareStr).withText(shareText)
                .setPlatform(share_media)
                .withTargetUrl(url).withMedia(img).share();
        activity.getResources().getString(R.string.live_room_share_info_content);
    }

    public static void shareUploaded(Activity activity, SHARE_MEDIA share_media, String name,
                                     String title, String picPath, String url, UMShareListener shareListener)
    {
        Resources res = activity.getResources();
        final String shareStr = String.format(res.getString(R.string.live_room_share_info_title), name);
        final String shareText = res.getString(R.string.live_room_share_info_content);

        UMImage img;
        int localImageRes = R.drawable.ic_damitv;
        if (StringUtils.isEmpty(picPath))
        {
            img = new UMImage(activity, localImageRes);
        } else
        {
            img = new UMImage(activity, picPath);
        }
        // Same steps as shareUploadedVideo, except that the outcome is delivered to shareListener.
        new ShareAction(activity).withTitle(shareStr).withText(shareText)
                .setPlatform(share_media)
                .withTargetUrl(url).withMedia(img).setCallback(shareListener).share();
        activity.getResources().getString(R.string.live_room_share_info_content);
    }
}
