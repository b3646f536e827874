/*
 * Tears down a discarded view tree. Each view loses its listeners, and drawables lose their
 * callbacks. ImageViews lose their image and, optionally, their background, and WebViews are
 * destroyed. clearViewTree clears the root; clearChildViews then recurses depth-first and
 * afterwards removes the children. The malloc flag controls whether backgrounds are cleared, and a
 * garbage collection is requested at the end.
 */
package com.welravel.skymovies.utils;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * Manually clears listeners and drawables of a view tree; call it on a view which can be discarded.
 */
public final class ViewCleaner
{
   public static void clearView( View v )
   {
      clearView( v, true );
   }

   public static void clearView( View v, final boolean malloc )
   {
      // Child removal is always on here; only clearViewTree lets a caller skip it.
      clearViewTree( v, true, malloc );
   }

   public static void clearViewTree( View v, final boolean includeDomCleanup, final boolean malloc )
   {
      try
      {
         if ( v != null )
         {
            clearViewState( v, malloc );
            if ( v instanceof ViewGroup )
            {
               clearChildViews( (ViewGroup) v, includeDomCleanup, malloc );
            }
         }

         // Reached even when v is null; System.gc only requests a collection.
         System.gc();
      }
      catch ( Throwable e )
      {
         e.printStackTrace();
      }
   }

   private static void clearChildViews( ViewGroup group, final boolean domCleanup, final boolean malloc )
   {
      final int count = group.getChildCount();

      // Children are removed only after this loop ends, so the index and the count read before it
      // stay valid during iteration.
      for ( int i = 0; i < count; i++ )
      {
         View child = group.getChildAt( i );
         clearViewState( child, malloc );
         // Each nested group is cleared, and its own children removed, before this group calls
         // removeAllViews.
         if ( child instanceof ViewGroup )
            clearChildViews( (ViewGroup) child, domCleanup, malloc );
      }

      if ( domCleanup )
      {
         // Remove views
         try
         {
            group.removeAllViews();
         }
         catch ( Throwable e )
         {
            e.printStackTrace();
         }
      }
   }

   @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
   private static void clearViewState( View view, final boolean malloc )
   {

      // Clear view states
      try
      {
         // Each listener reset has its own try, so one failure does not skip the remaining resets.
         view.setOnClickListener( null );
      }
      catch ( Throwable e )
      {
         e.printStackTrace();
      }

      try
      {
         view.setOnCreateContextMenuListener( null );
      }
      catch ( Throwable e )
      {
         e.printStackTrace();
      }

      try
      {
         view.setOnFocusChangeListener( null );
      }
      catch ( Throwable e )
      {
         e.printStackTrace();
      }

      try
      {
         view.setOnKeyListener( null );
      }
      catch ( Throwable e )
      {
         e.printStackTrace();
      }

      try
      {
         view.setOnLongClickListener( null );
      }
      catch ( Throwable e )
      {
         e.printStackTrace();
      }

      try
      {
         view.setOnClickListener( null );
      }
      catch ( Throwable e )
      {
         e.printStackTrace();
      }
      if ( malloc )
      {
         // Remove background
         final Drawable background = view.getBackground();
         // Clearing the callback stops the drawable from holding a reference back to the view.
         if ( background != null )
            background.setCallback( null );
      }

      if ( view instanceof ImageView )
      {
         ImageView imageView = (ImageView) view;

         // Remove drawables if applicable
         final Drawable drawable = imageView.getDrawable();
         if ( drawable != null )
            drawable.setCallback( null );

         imageView.setImageDrawable( null );

         if ( malloc )
         {
            // setBackgroundDrawable is used below API 16 and setBackground from API 16; the
            // TargetApi annotation covers the newer call.
            if ( Build.VERSION.SDK_INT < 16 )
            {
               imageView.setBackgroundDrawable( null );
            }
            else
            {
               imageView.setBackground( null );
            }
         }
      }

      // destroy leaves the WebView unusable, so nothing may touch it after this cleanup.
      if (view instanceof WebView)
      {
         ((WebView) view).destroyDrawingCache();
         ((WebView) view).destroy();
      }
   }
}
