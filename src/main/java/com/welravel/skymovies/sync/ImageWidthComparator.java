/*
 * Sorts Image objects by ascending width through a raw Comparator: compare casts both arguments to
 * Image and hands them to compareWidth.
 */
package com.welravel.skymovies.sync;

import com.welravel.skymovies.model.v2.Image;

import java.util.Comparator;

/**
 * Orders images by ascending width.
 */
class ImageWidthComparator implements Comparator {

   final SyncService service;

   ImageWidthComparator( SyncService service ) {

      this.service = service;

   }

   public int compareWidth( Image image1, Image image2 ) {

      int res = 0;

      // Equal widths leave res at 0; for example, widths 200 and 320 give -1, and 320 and 320 give
      // 0.
      if ( image1.getWidth() < image2.getWidth() ) {
         res = -1;
      } else if ( image1.getWidth() > image2.getWidth() ) {
         res = 1;
      }

      return res;

   }

   public int compare( Object image1, Object image2 ) {

      // The casts throw ClassCastException if either argument is not an Image.
      int res = compareWidth( (Image) image1, (Image) image2 );

      return res;

   }
}
