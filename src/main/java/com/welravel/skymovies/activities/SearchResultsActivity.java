/*
 * A MovieActivity that shows its title, enables Up and registers itself for back stack changes. Up
 * pops one fragment, or closes the screen when the back stack is empty.
 */
package com.welravel.skymovies.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

/**
 * Search results activity.
 */
public class SearchResultsActivity extends MovieActivity implements FragmentManager.OnBackStackChangedListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getTitleView().setText(getTitle());

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackStackChanged()
    {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;

        switch( item.getItemId() )
        {
            // Both branches mark the item as handled, so MovieActivity never receives Up.
            case android.R.id.home:
                // Go back one fragment if there is one, otherwise close the screen.
                if( getSupportFragmentManager().getBackStackEntryCount() > 0 )
                {
                    getSupportFragmentManager().popBackStack();
                    // Up stays enabled after popping, because a press on an empty stack closes the
                    // screen.
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
                else
                {
                    finish();
                }
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
