/*
 * Base screen that runs a fixed set of setup hooks from onCreate, configures the support action
 * bar between them, and offers static helpers for launching another screen. Subclasses override
 * the empty hooks along with hasBackButton and getPageTitle. When hasBackButton returns true, the
 * action bar shows an up arrow and the home item goes to onBackPressed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

/**
 * Base of the screens. onCreate calls the hooks in this order: setContentLayout, initLayout,
 * initView, initData, initViews, registerBus, loadLanguages. Each screen sets its layout in one of
 * the first four.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public static void start(Context context, Class<?> cls) {
        start(context, cls, null);
    }

    /**
     * The bundle, when given, goes into the intent's extras.
     */
    public static void start(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        initLayout();
        initView();
        initData();
        // Runs after initData, so getPageTitle and hasBackButton can rely on what the earlier
        // hooks set up. When no support action bar exists, this step does nothing.
        initActionBar();
        initViews();
        registerBus();
        loadLanguages();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getPageTitle());
            actionBar.setDisplayHomeAsUpEnabled(hasBackButton());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled only when the screen has chosen to show a back button. Otherwise the item falls
        // through to the default handling.
        if (item.getItemId() == android.R.id.home && hasBackButton()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public boolean hasBackButton() {
        return false;
    }

    public CharSequence getPageTitle() {
        return getTitle();
    }

    /**
     * Empty by default. Subclasses that pass this activity as a click listener override it to tell
     * their views apart.
     */
    @Override
    public void onClick(View v) {
    }

    protected void setContentLayout() {
    }

    protected void initLayout() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void registerBus() {
    }

    protected void loadLanguages() {
    }
}
