/*
 * Hosts a standalone travel screen. The companion builds the launch intent from a project id and
 * an optional working order id. onCreate reads those extras back and places a
 * StandaloneTravelFragment into the detail container.
 */
package de.velnenia.scaffolding.app.ui.standalonetravel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import org.koin.androidx.scope.ScopeActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import de.velnenia.scaffolding.R

class StandaloneTravelActivity : ScopeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workorder_detail)

        // A missing project extra reads as -1. A null working order id stored by asBundle reads
        // back as the default 0, which newInstance treats as project-only.
        val projectId = intent.getLongExtra("Project", -1L)
        val workingOrderId = intent.getLongExtra("WorkingOrder", 0L)

        val fragment: Fragment = StandaloneTravelFragment.newInstance(projectId, workingOrderId)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_detail, fragment)
            .commit()
    }

    /**
     * The toolbar's up arrow behaves like the back button, and every other item goes to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem) = if (item.itemId == android.R.id.home) {
        onBackPressed()
        true
    } else {
        super.onOptionsItemSelected(item)
    }

    companion object {
        fun asIntent(projectId: Long, workingOrderId: Long?, ctx: Context): Intent =
            Intent(ctx, StandaloneTravelActivity::class.java).apply {
                putExtras(asBundle(projectId, workingOrderId))
            }

        fun asBundle(projectId: Long, workingOrderId: Long?) = bundleOf(
            "Project" to projectId,
            "WorkingOrder" to workingOrderId
        )

        fun start(projectId: Long, workingOrderId: Long?, ctx: Context) {
            ctx.startActivity(asIntent(projectId, workingOrderId, ctx))
        }
    }
}
