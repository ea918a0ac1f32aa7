/*
 * Shows a fixed list of five FAQ entries in a vertical RecyclerView, either as a normal screen
 * with an up arrow or, when an intent extra asks for it, as a first-run screen that must be
 * confirmed. onCreate reads the extra before it builds the toolbar, because setupToolbar and
 * onCreateOptionsMenu both branch on firstFaq. In first-run mode only the done menu item closes
 * the screen, and it records in SmsPreferences that the FAQ was shown. Views are looked up once
 * through findCachedView and then kept in a map keyed by id.
 */
package co.ixvetix.otpreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import co.ixvetix.otpreader.MyApplication;
import co.ixvetix.otpreader.R;
import co.ixvetix.otpreader.adapter.FaqAdapter;
import co.ixvetix.otpreader.model.Faq;
import co.ixvetix.otpreader.helpers.SmsPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public final class FAQActivity extends AppCompatActivity {
    /**
     * Created lazily by findCachedView; maps each view id to the view found for it.
     */
    private HashMap<Integer, View> viewCache;
    private final ArrayList<Faq> faqItems = new ArrayList<>();
    /**
     * True only when the launching intent carried extraFirstFAQ set to true; it stays false when
     * the intent has no extras.
     */
    private boolean firstFaq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // Must run before setupToolbar, which reads firstFaq to decide whether to show the up
        // arrow.
        readIntentExtras();
        setupToolbar();
        setupRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The done item exists only in first-run mode; otherwise the default menu handling is
        // used.
        if (this.firstFaq) {
            getMenuInflater().inflate(R.menu.done, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    private final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            this.firstFaq = intent.getExtras().getBoolean("extraFirstFAQ", false);
        }
    }

    private final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findCachedView(R.id.toolbar);
        // Gives the toolbar the action bar height and pads its top by the status bar height.
        toolbar.getLayoutParams().height = MyApplication.screen.actionBarHeight();
        toolbar.setPadding(0, MyApplication.screen.statusBarHeight(), 0, 0);
        setSupportActionBar(toolbar);
        // On the first-run FAQ the user must confirm with "done" instead of navigating back
        if (!this.firstFaq) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
            supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowHomeEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FAQActivity.this.onBackPressed();
                }
            });
        }
    }

    private final void setupRecyclerView() {
        populateFaqItems();
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rvFAQ);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this same list instance, so populateFaqItems has to fill it first, as
        // it does at the start of this method.
        recyclerView.setAdapter(new FaqAdapter(this, this.faqItems));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private final void populateFaqItems() {
        this.faqItems.add(new Faq(getString(R.string.faq_1_title), getString(R.string.faq_1_text)));
        this.faqItems.add(new Faq(getString(R.string.faq_2_title), getString(R.string.faq_2_text)));
        this.faqItems.add(new Faq(getString(R.string.faq_3_title), getString(R.string.faq_3_text)));
        this.faqItems.add(new Faq(getString(R.string.faq_4_title), getString(R.string.faq_4_text)));
        this.faqItems.add(new Faq(getString(R.string.faq_5_title), getString(R.string.faq_5_text)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            // Records that the first-run FAQ was confirmed, which HomeActivity.onResume checks
            // before it asks for the SMS permission.
            SmsPreferences.companion.setFirstFaqShown(this, true);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls findViewById only on the first request for an id and serves later requests from
     * viewCache; a null result is also stored, so a missing view is searched again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
