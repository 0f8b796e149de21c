/*
 * Signs in, then seeds paintings through the game stub and opens them by their scheme.
 * openPainting waits until the given text appears anywhere in the page. Another user's painting
 * must show its picture, the painter's name and a fully drawn add-friend button, and sending a
 * free gift must update the stub and the counter. For the user's own painting, the more menu hides
 * it and then deletes it, which closes the page. A missing id shows the deleted notice.
 */
package com.baidu.yiju.app.feature.game.activity;

import static com.baidu.yiju.app.feature.game.activity.UserDrawActivityTest.open;
import static com.baidu.yiju.app.feature.game.activity.UserDrawActivityTest.signIn;
import static com.baidu.yiju.app.feature.game.activity.UserDrawActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubserver.ApiServerRule.await;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import stubserver.ApiServerRule;
import stubserver.GameApis;

/**
 * A painting (bdyiju://user/paintingDetail?painting_id=): the painter, the picture, its gifts and
 * players (the add-friend button shows its whole text); a gift sent to another's painting; hiding
 * and deleting one's own painting from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintingDetailActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * The signed-in user's uid; me + 1 stands for another user.
     */
    private long me;
    private GameApis games;

    @Before
    public void setUp() {
        // signIn returns the uid of the account it signed in.
        me = signIn("phone:13800000003");
        games = api.server().module(GameApis.class);
    }

    /**
     * Opening the page and waiting for the given text is the check; if the text never appears, the
     * wait does not complete.
     */
    private PaintingDetailActivity openPainting(String id, String text) throws Exception {
        PaintingDetailActivity page = open(PaintingDetailActivity.class,
                "bdyiju://user/paintingDetail?painting_id=" + id);
        View root = page.getWindow().getDecorView();
        await(() -> texts(root).contains(text));
        return page;
    }

    /** The colour at the middle of the view as it is drawn. */
    private static int drawnColor(View view) {
        // createBitmap rejects a zero width or height, so the view must already be laid out.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // Samples the centre pixel, for example (4, 4) for an 8-by-8 view.
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Whether the text is drawn whole: on one line within the view's padding. */
    private static boolean fits(TextView view) {
        // getLayout is null until the view has been laid out.
        Layout text = view.getLayout();
        // Compound padding includes any compound drawables, so the text must fit inside the space
        // they leave as well.
        return text.getLineCount() == 1
                && text.getHeight() <= view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom()
                && text.getLineWidth(0) <= view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
    }

    /**
     * The native graphics mode draws real pixels for drawnColor, and the fixed screen qualifiers
     * keep widths stable for fits.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    public void showsAnothersPaintingAndSendsItAGift() throws Exception {
        // An 8-by-8 all-red PNG, so the centre pixel of the shown picture is red if the image is
        // drawn.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        api.server().putFile("3.png", png.toByteArray());
        // Owned by me + 1, so the page treats the painting as someone else's.
        JSONObject painting = games.savePainting(me + 1, "别人", api.server().fileUrl("3.png"), "灯笼");
        PaintingDetailActivity page = openPainting(painting.getString("painting_id"), "灯笼");
        assertTrue(texts(page.getWindow().getDecorView()).contains("别人"));
        // The more menu is only for one's own painting.
        assertEquals(View.GONE, page.findViewById(R.id.img_right).getVisibility());
        // the picture fades in on the frames the screen draws while its clock runs
        SimpleDraweeView shown = page.findViewById(R.id.painting);
        await(() -> shown.getHierarchy().hasImage());
        // Advances the clock 400 ms so the fade-in finishes before the colour is sampled.
        AppHost.idle(400);
        assertEquals(Color.RED, drawnColor(shown));
        // the players of the round: another player's add-friend button shows its whole text
        TextView add = page.findViewById(R.id.add_friend);
        assertEquals("加好友", add.getText().toString());
        assertTrue(fits(add));

        // Free sends start at three; one send must bring the free count to two and make the gift
        // counter show 1.
        View gift = page.findViewById(R.id.draw_gift_left);
        assertTrue(texts(gift).contains("免费3次"));
        gift.performClick();
        // The stub's gift count for gift id "1" changes only after the server has taken the send.
        await(() -> painting.getJSONObject("gifts").optLong("1") == 1);
        await(() -> texts(gift).contains("免费2次"));
        assertTrue(texts(gift).contains("1"));
    }

    @Test
    public void hidesThenDeletesOwnPainting() throws Exception {
        // The picture URL is never fetched successfully; this test needs only the text and the
        // menu.
        JSONObject painting = games.savePainting(me, "小画家", "http://127.0.0.1/1.jpg", "西瓜");
        PaintingDetailActivity page = openPainting(painting.getString("painting_id"), "西瓜");
        View more = page.findViewById(R.id.img_right);
        // For one's own painting the more button is shown.
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(texts(menu.getWindow().getDecorView()).contains("隐藏画作"));
        // The same item hides the painting, so is_visible on the stub turns to 0.
        menu.findViewById(R.id.set_paint).performClick();
        await(() -> painting.getInt("is_visible") == 0);

        more.performClick();
        menu = ShadowDialog.getLatestDialog();
        // Deleting asks for confirmation first; the page closes only after the stub marks the
        // painting deleted.
        menu.findViewById(R.id.delete_paint).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_agree).performClick();
        await(() -> painting.optBoolean("deleted"));
        await(page::isFinishing);
    }

    @Test
    public void missingPaintingShowsItIsGone() throws Exception {
        // No painting with id 99 is seeded, so the page must show its deleted notice;
        // openPainting's wait is the whole check.
        openPainting("99", "画作已被删除，去看看别的吧");
    }
}
