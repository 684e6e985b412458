package com.galdetix.ui;

import com.galdetix.director.rhapsody.RhapsodySearch$SearchType;

import com.galdetix.myhome.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdetix.director.rhapsody.RhapsodySearch;
import com.galdetix.myhome.util.UiUtils;
import com.galdetix.myhome.widget.SearchHistoryAdapter;

import roboguice.util.Ln;

/**
 * Search screen: the user picks a search type in the spinner and enters text, and the matching
 * results activity opens. Past searches are listed below and can be rerun with a tap.
 */
public class RhapsodySearchActivity extends NavigationActivity
{

  /**
   * These constants double as spinner positions, because onItemSelected stores the position
   * straight into searchType. Their order must match the SearchType array resource.
   */
  private static final int ARTIST_SEARCH = 0;
  private static final int ALBUM_SEARCH = 1;
  private static final int TRACK_NAME_SEARCH = 2;
  private static final int TRACK_KEYWORD_SEARCH = 3;
  private static final int COMPOSER_SEARCH = 4;
  /**
   * Bundle key for the selected search type. It is written in onSaveInstanceState and read back in
   * onCreate.
   */
  private static final String SEARCH_BY_KEY = "SearchBy";

  // defined fields
  protected ProgressBar           progressBar;
  protected EditText              searchField ;
  protected Spinner               searchTypeSpinner;
  protected Button                searchButton ;
  protected ListView              historyList;

  // member fields
  protected ArrayAdapter<CharSequence> spinnerAdapter;
  protected SearchHistoryAdapter       historyAdapter;
  protected int                   searchType;
  /**
   * -1 means no selection. onSearchClicked resets it before every search.
   */
  protected int                   selectedIndex = - 1;

  @Override
  protected View createContentView()
  {
    return _layoutInflater.inflate( R.layout.rhapsody_search_activity, null );
  }

  @Override
  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate(savedInstanceState);

    try
    {
      bindViews();
      // The spinner prompt is formatted with the director's service name.
      searchTypeSpinner.setPrompt(UiUtils.getFormattedString(this, R.string.search_for_music, _director.getDirectorName()));

      // Restore the search type after recreation. Setting the spinner selection can fire
      // onItemSelected, which stores the position again and clears the search field.
      if( savedInstanceState != null )
      {
        searchType = savedInstanceState.getInt( SEARCH_BY_KEY );
        searchTypeSpinner.setSelection( searchType );
      }
      
      // The history adapter shows its loading state on this screen's progressBar. It is refreshed
      // here and again in onResume.
      historyAdapter = new SearchHistoryAdapter(this, _director.getRhapsody().getSearch());
      historyAdapter.setProgressBar(progressBar);
      historyAdapter.refresh();
      historyList.setAdapter(historyAdapter);
      historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          try
          {
            SearchHistoryAdapter.RecentSearch entry = (SearchHistoryAdapter.RecentSearch) historyAdapter.getItem(position);
            if( entry != null && entry.searchText != null )
            {
               // Map the stored SearchType back to the local constant. A type that matches none of
               // these leaves searchType unchanged.
               if( entry.searchType == RhapsodySearch$SearchType.albumsSearch )
                 searchType = ALBUM_SEARCH;
               else if( entry.searchType == RhapsodySearch$SearchType.artistsSearch )
                 searchType = ARTIST_SEARCH;
               else if( entry.searchType == RhapsodySearch$SearchType.tracksByNameSearch )
                 searchType = TRACK_NAME_SEARCH; 
               else if( entry.searchType == RhapsodySearch$SearchType.tracksByKeywordSearch )
                 searchType = TRACK_KEYWORD_SEARCH;
               else if( entry.searchType == RhapsodySearch$SearchType.composerSearch )
                 searchType = COMPOSER_SEARCH;
            }
            // Rerun the history entry's saved text with the mapped search type.
            startSearch( entry.searchText, searchType );
          }
          catch( Exception e )
          {
            Ln.e(e);
          }
        }
      });
    }
    catch( Exception e )
    {
      Ln.e(e);
    }


  }

  protected void bindViews()
  {
    progressBar = (ProgressBar) findViewById( R.id.progress );
    searchField = (EditText) findViewById( R.id.searchText );
    searchTypeSpinner = (Spinner) findViewById( R.id.searchBySpinner );
    searchButton = (Button) findViewById( R.id.search );
    historyList = (ListView) findViewById( R.id.searchHistoryListView );
    // Any editor action, such as Enter or the keyboard's action key, runs the search. Returning
    // true consumes the event.
    searchField.setOnEditorActionListener( new TextView.OnEditorActionListener()
    {

      @Override
      public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
      {
        onSearchClicked( searchButton );
        return true;
      }
    } );

    if( searchTypeSpinner != null )
    {
      // The adapter is built once and reused if bindViews runs again.
      if( spinnerAdapter == null )
      {
        spinnerAdapter = ArrayAdapter.createFromResource( this, R.array.search_by_options, android.R.layout.simple_spinner_item );
        spinnerAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
      }

      searchTypeSpinner.setAdapter( spinnerAdapter );
      searchTypeSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
      {
        @Override
        public void onItemSelected( AdapterView<?> adapterView, View view, int position, long id )
        {
          // The spinner position is used directly as the search type constant.
          searchType = position;
          // clear the input when the search type changes
          searchField.setText( "" );
        }

        @Override
        public void onNothingSelected( AdapterView<?> arg0 )
        {
        }
      } );
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    try
    {
      if( searchField != null )
        searchField.clearFocus();
      if( historyAdapter != null )
        historyAdapter.refresh();
    }
    catch( Exception e )
    {
      Ln.e(e);
    }
  }

  @Override
  protected void onSaveInstanceState( Bundle outState )
  {
    super.onSaveInstanceState( outState );
    outState.putInt( SEARCH_BY_KEY, searchType );
  }

  public void onSearchClicked( View view )
  {
    try
    {
      selectedIndex = -1;  // reset back to no selection
      Editable text = searchField.getText();
      // Without text the search is refused with the required-text error.
      if( text == null || text.toString().trim().length() == 0 )
        showAlertDialog( null, getString( R.string.please_enter_search_text ), null );
      else
        startSearch( text.toString(), searchType );
    }
    catch( Exception e )
    {
      Ln.e(e);
    }
  }

  /**
   * Every branch passes the text as "searchText". Artist and composer searches share one activity,
   * switched by "searchForComposers". Track name and keyword searches share another, switched by
   * "searchByKeyword". FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and drops
   * the activities above it. An unknown type starts nothing.
   */
  protected void startSearch( String text, int searchType )
  {
    try
    {
      switch( searchType )
      {
        case ARTIST_SEARCH:
          Intent artistIntent = new Intent( this, RhapsodyArtistsSearchActivity.class );
          artistIntent.putExtra( "searchText", text );
          artistIntent.putExtra( "searchForComposers", false );
          artistIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
          startActivity( artistIntent );
          break;

        case ALBUM_SEARCH:
          Intent albumIntent = new Intent( this, RhapsodyAlbumsSearchActivity.class );
          albumIntent.putExtra( "searchText", text );
          albumIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
          startActivity( albumIntent );
          break;

        case TRACK_NAME_SEARCH:
          Intent trackIntent = new Intent( this, RhapsodyTracksSearchActivity.class );
          trackIntent.putExtra( "searchText", text );
          trackIntent.putExtra( "searchByKeyword", false );
          trackIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
          startActivity( trackIntent );
          break;
          
        case TRACK_KEYWORD_SEARCH:
          Intent trackTagIntent = new Intent( this, RhapsodyTracksSearchActivity.class );
          trackTagIntent.putExtra( "searchText", text );
          trackTagIntent.putExtra( "searchByKeyword", true );
          trackTagIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
          startActivity( trackTagIntent );
          break;
          
        case COMPOSER_SEARCH:
          Intent composerIntent = new Intent( this, RhapsodyArtistsSearchActivity.class );
          composerIntent.putExtra( "searchText", text );
          composerIntent.putExtra( "searchForComposers", true );
          composerIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
          startActivity( composerIntent );
          break;
      }
    }
    catch( Exception e )
    {
      Ln.e(e);
    }
  }

  /** Tells the user something in a dialog with an OK button. */
  protected void showAlertDialog( String title, String message, android.content.DialogInterface.OnClickListener onOk )
  {
    new android.app.AlertDialog.Builder( this ).setTitle( title ).setMessage( message )
        .setPositiveButton( android.R.string.ok, onOk ).show();
  }
}
