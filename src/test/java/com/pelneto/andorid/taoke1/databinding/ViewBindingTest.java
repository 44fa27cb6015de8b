/*
 * Inflates each generated view binding with the application's inflater and checks its root, its
 * typed view fields and the custom view classes the layouts use. bind() on a bare layout lacking
 * the expected children must throw a NullPointerException naming the id it failed to find.
 */
package com.pelneto.andorid.taoke1.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelneto.andorid.taoke1.R;
import com.pelneto.andorid.taoke1.progressbar.ProgressBarDetermininate;
import com.pelneto.andorid.taoke1.x5webview.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void eachBindingInflatesItsLayoutAndViews() {
        assertEquals(R.layout.activity_main, ActivityMainBinding.inflate(inflater).getRoot().getSourceLayoutResId());

        DialogPrivacyPolicyBinding privacy = DialogPrivacyPolicyBinding.inflate(inflater);
        // The root itself is the llView field, so the root and that field are one object.
        assertSame(privacy.getRoot(), privacy.llView);
        assertEquals(context.getString(R.string.privacy_content), privacy.tvPrivacyContent.getText().toString());
        assertEquals(R.id.checkbox_privacy, privacy.checkboxPrivacy.getId());

        ActivityWebX5DetialBinding x5 = ActivityWebX5DetialBinding.inflate(inflater);
        assertSame(x5.getRoot(), x5.llContent);
        // The X5 page view and the progress bar are both children of the same content container.
        assertSame(x5.content, x5.webView.getParent());
        assertSame(X5WebView.class, x5.webView.getClass());
        assertSame(x5.content, x5.progressDeterminate.getParent());

        ActivityWebdetialBinding web = ActivityWebdetialBinding.inflate(inflater);
        assertSame(web.getRoot(), web.webView.getParent());
        assertSame(ProgressBarDetermininate.class, web.progressDeterminate.getClass());
    }

    @Test
    public void bindNamesTheMissingView() {
        // The message is this prefix followed by the package-qualified id name the binding looked
        // up.
        String missing = "Missing required view with ID: com.pelneto.andorid.taoke1:id/";
        LinearLayout linear = new LinearLayout(context);
        assertEquals(missing + "checkbox_privacy", assertThrows(NullPointerException.class,
                () -> DialogPrivacyPolicyBinding.bind(linear)).getMessage());
        assertEquals(missing + "content", assertThrows(NullPointerException.class,
                () -> ActivityWebX5DetialBinding.bind(linear)).getMessage());
        // A FrameLayout root passes for the plain web layout, whose first missing view is the
        // progress bar.
        assertEquals(missing + "progressDeterminate", assertThrows(NullPointerException.class,
                () -> ActivityWebdetialBinding.bind(new FrameLayout(context))).getMessage());
    }
}
