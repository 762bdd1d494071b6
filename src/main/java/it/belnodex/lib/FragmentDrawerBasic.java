/*
 * Fragment that sits in a DrawerLayout as the navigation drawer. The host must call setUp with the
 * DrawerLayout once the fragment's view exists; setUp wires the ActionBarDrawerToggle, the menu
 * indicator and the drawer listener. While the drawer is open every options menu item is hidden,
 * and on close they are shown again and the menu is invalidated. The Menu comes from
 * onCreateOptionsMenu, which is enabled by setHasOptionsMenu in onActivityCreated. isDrawerOpen
 * and closeDrawer do nothing harmful before setUp.
 */
package it.belnodex.lib;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import it.belnodex.puntibasket.R;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class FragmentDrawerBasic extends Fragment {


  /**
   * Helper component that ties the action bar to the navigation drawer.
   */
  private ActionBarDrawerToggle actionBarDrawerToggle;
  private DrawerLayout drawerLayout;
  private View fragmentView;
  private Menu menu;
  protected ActionBar actionBar;


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Without this call onCreateOptionsMenu never runs, and menu, which the drawer callbacks
    // iterate, stays null.
    this.setHasOptionsMenu(true);
  }


  public boolean isDrawerOpen() {
    // Returns false before setUp has stored the DrawerLayout.
    return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentView);
  }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The toggle is null until setUp runs.
    if (actionBarDrawerToggle != null) {
      actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }
  }


  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The activity's menu is kept so the drawer callbacks can change item visibility.
    this.menu = menu;
    if (this.getActivity() != null) {

      actionBar = (((AppCompatActivity) this.getActivity()).getSupportActionBar());

      actionBar.setDisplayShowTitleEnabled(true);

    }
    super.onCreateOptionsMenu(menu, inflater);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toggle gets the item first, so the home button opens or closes the drawer. The toggle
    // exists only after setUp.
    return (actionBarDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item));
  }

  public void setUp(DrawerLayout drawerLayout) {
    // The fragment's own view is looked up through its container id in the activity layout. This
    // is the view that the open and close checks use.
    fragmentView = getActivity().findViewById(getId());
    this.drawerLayout = drawerLayout;
    this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);


    // actionBar may already have been set by onCreateOptionsMenu.
    if (actionBar == null) {
      actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
    }
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_grey_400_24dp);
    actionBar.setHomeButtonEnabled(true);


    actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout,
        R.drawable.ic_menu_grey_400_24dp,  /* nav drawer image to replace 'Up' caret */
        R.string.drawer_open,  /* "open drawer" description for accessibility */
        R.string.drawer_close  /* "close drawer" description for accessibility */
    ) {
      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // Callbacks can arrive after the fragment has been detached, when getActivity would be
        // null.
        if (isAdded()) {
          for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(true);
          }

          getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
        }

      }


      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (isAdded()) {
          // Items are only hidden here. The menu is invalidated when the drawer closes.
          for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
          }
        }
      }

    };

    // Defer code dependent on restoration of previous instance state.
    this.drawerLayout.post(new Runnable() {
      @Override
      public void run() {
        actionBarDrawerToggle.syncState();
      }
    });

    // Indica il listener per questo drawer toggle.
    this.drawerLayout.setDrawerListener(actionBarDrawerToggle);
  }

  private void showGlobalContextActionBar() {
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setTitle(R.string.__AppName);
  }

  public void closeDrawer() {
    // Does nothing before setUp.
    if (drawerLayout != null) {
      drawerLayout.closeDrawer(fragmentView);
    }
  }

}
