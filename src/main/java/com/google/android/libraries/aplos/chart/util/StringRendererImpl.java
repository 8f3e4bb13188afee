/*
 * Computes where a possibly multi-line string must be placed so that, rotated to any angle, its
 * anchor point lands at the requested horizontal and vertical alignment, and draws it that way on
 * a Canvas. measure fills one reused MutableStringMeasurement. Angles of exactly 0, 90, 180 and
 * 270 degrees take exact branches that swap or mirror the box dimensions. Other angles derive the
 * outer box, slices and draw offsets from sine and cosine, and one of four quadrant helpers sets
 * the measure offsets. drawText calls measure, builds a rotate-then-translate Matrix from the draw
 * offsets and draws each row; with ensureFit it maps each row's corners through that Matrix and
 * ellipsizes rows that leave the bounds, using the segment-intersection helpers. Scratch objects
 * are instance fields, so each call overwrites the previous results.
 */
package com.google.android.libraries.aplos.chart.util;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Draws a string at an arbitrary angle.
 * 
 * <p>After {@link #measure} is called, the returned MutableStringMeasurement is
 * configured to render the text bounds and anchor point at the desired location
 * and angle. For a non-null input string, measure will set the measured
 * dimensions on the following properties:
 * <ul>
 * <li>{@link MutableStringMeasurement#horizontalSliceWidth}</li>
 * <li>{@link MutableStringMeasurement#verticalSliceHeight}</li>
 * <li>{@link MutableStringMeasurement#horizontalMeasureOffset}</li>
 * <li>{@link MutableStringMeasurement#verticalMeasureOffset}</li>
 * <li>{@link MutableStringMeasurement#horizontalDrawOffset}</li>
 * <li>{@link MutableStringMeasurement#verticalDrawOffset}</li>
 * <li>{@link MutableStringMeasurement#outerBoxHeight}</li>
 * <li>{@link MutableStringMeasurement#outerBoxWidth}</li>
 * </ul>
 *
 * <p> {@link MutableStringMeasurement#horizontalSliceWidth} and
 * {@link MutableStringMeasurement#verticalSliceHeight}
 * are the bounds of a rectangle whose sides are coincident with the bounding
 * box that {@code text} would have taken on the screen if its anchor point were
 * at (0, 0) and it was drawn with {@code horizontalAlign} and
 * {@code verticalAlign} at an angle of 0 degrees.
 *
 *
 * <p> {@link MutableStringMeasurement#horizontalMeasureOffset} and
 * {@link MutableStringMeasurement#verticalMeasureOffset}
 * indicate the coordinates of this rectangle the anchor point
 * should go in to fit the bounds.
 *
 * <p> Similarly, {@link MutableStringMeasurement#horizontalDrawOffset} and
 * {@link MutableStringMeasurement#verticalDrawOffset} identify how far to draw
 * {@code text}'s anchor point from (0,0) on the canvas in order to correctly
 * align the text.
 *
 * <p> {@link MutableStringMeasurement#outerBoxHeight} and
 * {@link MutableStringMeasurement#outerBoxWidth} define the dimensions of a box
 * that closely encloses the string drawn at {@code angleDegs} measured
 * clockwise from the anchor point.
 *
 */
public class StringRendererImpl implements StringRenderer {
  /**
   * Every measure call returns this same object and resets it first, so a caller must read the
   * values it needs before calling measure or drawText again; drawText itself calls measure and
   * overwrites it.
   */
  private MutableStringMeasurement reusableMeasurement =
      new MutableStringMeasurement();
  /**
   * Reset at the start of each drawText call. It holds the rotation about the anchor followed by
   * the draw-offset translation, and the fit test reuses it to map corner points.
   */
  private Matrix reusableMatrix = new Matrix();
  /**
   * The four corners of one text row as interleaved x,y pairs, indexed by the TOP_LEFT_X to
   * BOTTOM_LEFT_Y constants, in the layout Matrix.mapPoints expects.
   */
  private float[] reusableRect = new float[8];
  /**
   * Both intersection helpers return this Point and each call overwrites it, so findAvailableWidth
   * reads its coordinates before the next lookup.
   */
  private Point intersection = new Point();

  @Override
  public StringMeasurement measure(CharSequence text,
      TextPaint textPaint, Align horizontalAlign, VerticalAlign verticalAlign, float angleDegs) {
    // All eight outputs are zeroed first, so a null string yields an all-zero measurement and no
    // branch below inherits values from an earlier call.
    MutableStringMeasurement result = reusableMeasurement;
    result.setHorizontalSliceWidth(0);
    result.setHorizontalMeasureOffset(0);
    result.setHorizontalDrawOffset(0);
    result.setVerticalSliceHeight(0);
    result.setVerticalMeasureOffset(0);
    result.setVerticalDrawOffset(0);
    result.setOuterBoxHeight(0);
    result.setOuterBoxWidth(0);

    // A null string returns here, before any conversion or use of the paint.
    if (text == null) {
      return result;
    }

    // Every dimension below is read from myText after it is measured with textPaint.
    StringWithMetaData myText = StringWithMetaData.convert(text);
    myText.measure(textPaint);

    /*
     * In odd cases, the caller may want to rotate to an angle outside of 0-360.
     * We want to to proceed with the angle we would get after the entire
     * rotation is done, so we perform mod 360 and map negative angles into
     * the same range.
     */
    angleDegs = angleDegs % 360;
    // Java's % keeps the sign of the dividend, so -90 stays -90 and is shifted to 270 here, while
    // 450 has already become 90.
    if (angleDegs < 0) {
      angleDegs += 360;
    }

    /*
     * In the simplest case, simply return text dimensions.
     */
    if (angleDegs == 0) {
      // This is an exact float comparison, so only an angle that normalizes to exactly 0 takes
      // this branch; 0.5 degrees goes to the general case.
      result.setOuterBoxHeight(myText.getBoxHeight());
      result.setOuterBoxWidth(myText.getBoxWidth());
      result.setHorizontalSliceWidth(myText.getBoxWidth());
      result.setHorizontalDrawOffset(0);
      // With a 100 by 20 box, CENTER gives a measure offset of -50 and RIGHT gives -100, so the
      // anchor sits mid-width or at the right end.
      switch (horizontalAlign) {
      case LEFT:
        result.setHorizontalMeasureOffset(0);
        break;
      case CENTER:
        result.setHorizontalMeasureOffset(-1 * myText.getBoxWidth() / 2);
        break;
      case RIGHT:
        result.setHorizontalMeasureOffset(-1 * myText.getBoxWidth());
        break;
      }

      result.setVerticalSliceHeight(myText.getBoxHeight());

      /*
       * Calculating the vertical offset has to take into account the different
       * line height and font height so that drawing at the vertical offset will
       * look correct.
       */
      switch (verticalAlign) {
      case TOP:
        result.setVerticalMeasureOffset(0);
        result.setVerticalDrawOffset(0);
        break;
      // With box height 20 and line space 4, CENTER puts the measure offset at -10 but the draw
      // offset at -8, because the line space is subtracted before halving (20 - 4 = 16, halved).
      case CENTER:
        result.setVerticalMeasureOffset(-1 * myText.getBoxHeight() / 2);
        result.setVerticalDrawOffset(-1 * (myText.getBoxHeight()
            - myText.getLineSpace()) / 2);
        break;
      case BOTTOM:
        result.setVerticalMeasureOffset(-1 * myText.getBoxHeight());
        result.setVerticalDrawOffset(-1 * (myText.getBoxHeight()
            - myText.getLineSpace()));
        break;
      }

    } else if (angleDegs == 180) {
      /*
       * In another simple case, swap left and right
       */
      result.setOuterBoxHeight(myText.getBoxHeight());
      result.setOuterBoxWidth(myText.getBoxWidth());
      result.setHorizontalSliceWidth(myText.getBoxWidth());
      result.setHorizontalDrawOffset(0);
      // Upside down, LEFT takes the full negative width and RIGHT takes zero, the reverse of the
      // 0-degree case; CENTER is unchanged.
      switch (horizontalAlign) {
      case LEFT:
        result.setHorizontalMeasureOffset(-1 * myText.getBoxWidth());
        break;
      case CENTER:
        result.setHorizontalMeasureOffset(-1 * myText.getBoxWidth() / 2);
        break;
      case RIGHT:
        result.setHorizontalMeasureOffset(0);
        break;
      }

      result.setVerticalSliceHeight(myText.getBoxHeight());

      /*
       * Calculating the vertical offset has to take into account the different
       * line height and font height so that drawing at the vertical offset will
       * look correct.
       */
      switch (verticalAlign) {
      // Vertical measure offsets are mirrored too, and the draw offsets change sign: BOTTOM with
      // box height 20 and line space 4 now draws 16 down instead of 16 up.
      case TOP:
        result.setVerticalMeasureOffset(-1 * myText.getBoxHeight());
        result.setVerticalDrawOffset(0);
        break;
      case CENTER:
        result.setVerticalMeasureOffset(-1 * myText.getBoxHeight() / 2);
        result.setVerticalDrawOffset((myText.getBoxHeight() - myText
            .getLineSpace()) / 2);
        break;
      case BOTTOM:
        result.setVerticalMeasureOffset(0);
        result.setVerticalDrawOffset(myText.getBoxHeight()
            - myText.getLineSpace());
        break;
      }

    } else if (angleDegs == 90) {
      /*
       * The next two simple cases (90 and 270) swap height and width, and use
       * alignment in the vertical direction.
       */
      result.setOuterBoxHeight(myText.getBoxWidth());
      // The 100 by 20 example becomes an outer box 20 wide and 100 tall. The horizontal slice is
      // the box height because the text's height now runs along screen x.
      result.setOuterBoxWidth(myText.getBoxHeight());
      result.setHorizontalSliceWidth(myText.getBoxHeight());
      // Vertical alignment now moves the anchor along screen x. These draw offsets take the
      // positive signs of the 180-degree vertical case, while the 270 branch uses the negative
      // 0-degree signs.
      switch (verticalAlign) {
      case TOP:
        result.setHorizontalMeasureOffset(-1 * myText.getBoxHeight());
        result.setHorizontalDrawOffset(0);
        break;
      case CENTER:
        result.setHorizontalMeasureOffset(-1 * myText.getBoxHeight() / 2);
        result.setHorizontalDrawOffset((myText.getBoxHeight()
            - myText.getLineSpace()) / 2);
        break;
      case BOTTOM:
        result.setHorizontalMeasureOffset(0);
        result.setHorizontalDrawOffset(myText.getBoxHeight()
            - myText.getLineSpace());
        break;
      }

      result.setVerticalSliceHeight(myText.getBoxWidth());
      result.setVerticalDrawOffset(0);
      // Horizontal alignment maps onto screen y with the same values as at 0 degrees; only the 270
      // branch reverses LEFT and RIGHT.
      switch (horizontalAlign) {
      case LEFT:
        result.setVerticalMeasureOffset(0);
        break;
      case CENTER:
        result.setVerticalMeasureOffset(-1 * myText.getBoxWidth() / 2);
        break;
      case RIGHT:
        result.setVerticalMeasureOffset(-1 * myText.getBoxWidth());
        break;
      }

    } else if (angleDegs == 270) {
      // Same swapped dimensions as 90 degrees, with the draw-offset signs and the LEFT/RIGHT
      // measure offsets reversed.
      result.setOuterBoxHeight(myText.getBoxWidth());
      result.setOuterBoxWidth(myText.getBoxHeight());
      result.setHorizontalSliceWidth(myText.getBoxHeight());
      switch (verticalAlign) {
      case TOP:
        result.setHorizontalMeasureOffset(0);
        result.setHorizontalDrawOffset(0);
        break;
      case CENTER:
        result.setHorizontalMeasureOffset(-1 * myText.getBoxHeight() / 2);
        result.setHorizontalDrawOffset(-1 * (myText.getBoxHeight()
            - myText.getLineSpace()) / 2);
        break;
      case BOTTOM:
        result.setHorizontalMeasureOffset(-1 * myText.getBoxHeight());
        result.setHorizontalDrawOffset(-1 * (myText.getBoxHeight()
            - myText.getLineSpace()));
        break;
      }

      result.setVerticalSliceHeight(myText.getBoxWidth());
      result.setVerticalDrawOffset(0);
      switch (horizontalAlign) {
      case LEFT:
        result.setVerticalMeasureOffset(-1 * myText.getBoxWidth());
        break;
      case CENTER:
        result.setVerticalMeasureOffset(-1 * myText.getBoxWidth() / 2);
        break;
      case RIGHT:
        result.setVerticalMeasureOffset(0);
        break;
      }

    } else {
      /*
       * General case: the outer box, the slices and the offsets are derived
       * from the sine and cosine of the angle, and the measure offsets depend
       * on the quadrant the angle falls in.
       */

      double rads = Math.toRadians(angleDegs);
      // Exact axis angles never reach this branch, so sin and cos are not zero for the slice
      // divisions below.
      double sin = Math.sin(rads);
      double cos = Math.cos(rads);

      // At 30 degrees a 100 by 20 box gives an outer height of 0.5*100 + 0.866*20 = 67.3,
      // truncated to 67, and an outer width of 86.6 + 10 = 96.6, truncated to 96.
      result.setOuterBoxHeight((int) (Math.abs(sin) * myText.getBoxWidth()
          + Math.abs(cos) * myText.getBoxHeight()));
      result.setOuterBoxWidth((int) (Math.abs(cos) * myText.getBoxWidth()
          + Math.abs(sin) * myText.getBoxHeight()));

      // A horizontal line crossing the rotated band, whose thickness is the box height, cuts it
      // over height/|sin|, and a vertical line cuts it over height/|cos|: 40 and 23 in the
      // 30-degree example.
      result
          .setHorizontalSliceWidth((int) (myText.getBoxHeight() / Math.abs(sin)));
      result.setVerticalSliceHeight((int) (myText.getBoxHeight() / Math
          .abs(cos)));

      /*
       * Draw offset depends on only vertical alignment
       */
      // BottomLeft - TopLeft
      int BtmLTopL_BottomLeft_SliceVert = (int) ((myText.getBoxHeight() - myText
          .getLineSpace()) * sin);
      // BottomLeft - TopLeft
      int BtmLTopL_BottomLeft_SliceHor = (int) ((myText.getBoxHeight() - myText
          .getLineSpace()) * cos);

      // The two ints above are the box height minus line space, projected onto x by sin and onto y
      // by cos. With height 20 and line space 4 at 30 degrees they are 8 and 13, so CENTER draws
      // at (4, -6) after integer halving and BOTTOM draws at (8, -13).
      switch (verticalAlign) {
        case TOP:
          result.setHorizontalDrawOffset(0);
          result.setVerticalDrawOffset(0);
          break;

        case CENTER:  
          result.setHorizontalDrawOffset( BtmLTopL_BottomLeft_SliceVert / 2 ); 
          result.setVerticalDrawOffset(-1 * BtmLTopL_BottomLeft_SliceHor / 2);
          break;

        case BOTTOM:
          result.setHorizontalDrawOffset( BtmLTopL_BottomLeft_SliceVert ); 
          result.setVerticalDrawOffset(-1 * BtmLTopL_BottomLeft_SliceHor);
          break;
      }

      // BottomLeft - BottomRight
      int BtmLBtmR_BottomLeft_SliceVert = (int) (myText.getBoxHeight() * Math
          .abs(sin));
      // BottomLeft - BottomRight
      int BtmLBtmR_BottomLeft_SliceHor = (int) (myText.getBoxHeight() * Math
          .abs(cos));

      // The full box height times |sin| and |cos| (10 and 17 at 30 degrees) goes to the helpers.
      // The signs of sin and cos pick the quadrant: 30 degrees goes to the first, 120 to the
      // second, 200 to the third and 300 to the fourth.
      if (sin >= 0 && cos >= 0) {
        measureFirstQuadrant(result, horizontalAlign, verticalAlign,
            BtmLBtmR_BottomLeft_SliceVert, BtmLBtmR_BottomLeft_SliceHor);
      } else if (sin >= 0 && cos < 0) {
        measureSecondQuadrant(result, horizontalAlign, verticalAlign,
            BtmLBtmR_BottomLeft_SliceVert, BtmLBtmR_BottomLeft_SliceHor);
      } else if (sin < 0 && cos < 0) {
        measureThirdQuadrant(result, horizontalAlign, verticalAlign,
            BtmLBtmR_BottomLeft_SliceVert, BtmLBtmR_BottomLeft_SliceHor);
      } else {
        measureFourthQuadrant(result, horizontalAlign, verticalAlign,
            BtmLBtmR_BottomLeft_SliceVert, BtmLBtmR_BottomLeft_SliceHor);
      }
    }

    return result;
  }

  /**
   * Sets only the two measure offsets, for angles between 0 and 90 degrees. It reads the slice
   * sizes that measure stored on result, so it must run after those setters. At 30 degrees, with
   * slices 40 and 23 and projections 10 and 17, TOP with LEFT gives (-10, 0).
   */
  private void measureFirstQuadrant(MutableStringMeasurement result, Align horizontalAlign,
      VerticalAlign verticalAlign, int sliceVertBottomLeft, int sliceHorBottomLeft) {
    switch (verticalAlign) {
        case TOP:
          switch (horizontalAlign) {
            case LEFT:
              result.setHorizontalMeasureOffset(-1 * sliceVertBottomLeft);
              result.setVerticalMeasureOffset(0);
              break;
  
            case CENTER:
              result.setHorizontalMeasureOffset(-1 * result
                  .getHorizontalSliceWidth());
              result.setVerticalMeasureOffset(0);
              break;
  
            case RIGHT:
              result.setHorizontalMeasureOffset( -1 * result
                  .getHorizontalSliceWidth());
              // The cos projection is added back to the negative vertical slice: -23 + 17 = -6 in
              // the 30-degree example.
              result.setVerticalMeasureOffset( -1 * result.getVerticalSliceHeight() + sliceHorBottomLeft );
              break;
          }
          break;
  
        case CENTER:
          switch (horizontalAlign) {
            case LEFT:
              result.setHorizontalMeasureOffset( -1 * sliceVertBottomLeft / 2);
              result.setVerticalMeasureOffset( -1 * sliceHorBottomLeft / 2);
              break;
  
            case CENTER:
              result.setHorizontalMeasureOffset( -1 * result
                  .getHorizontalSliceWidth() / 2 );
              result.setVerticalMeasureOffset( -1 * result.getVerticalSliceHeight() / 2 );
              break;
  
            case RIGHT:
              result.setHorizontalMeasureOffset( -1 * result
                  .getHorizontalSliceWidth() + sliceVertBottomLeft / 2 );
              result.setVerticalMeasureOffset( -1 * result.getVerticalSliceHeight()
                  + sliceHorBottomLeft / 2 );
              break;
          }
          break;
  
        case BOTTOM:
          switch (horizontalAlign) {
            case LEFT:
              result.setHorizontalMeasureOffset(0);
              result.setVerticalMeasureOffset( -1 * sliceHorBottomLeft );
              break;
  
            case CENTER:
              result.setHorizontalMeasureOffset(0);
              result.setVerticalMeasureOffset( -1 * result.getVerticalSliceHeight() );
              break;
  
            case RIGHT:
              result.setHorizontalMeasureOffset( -1 * result
                  .getHorizontalSliceWidth() + sliceVertBottomLeft );
              result.setVerticalMeasureOffset( -1 * result.getVerticalSliceHeight() );
              break;
          }
          break;
      }
  }

  /**
   * Same role for angles between 90 and 180 degrees, where cos is negative. At 120 degrees a 100
   * by 20 box has slices 23 and 40 and projections 17 and 10, so TOP with LEFT gives (-23, -10).
   */
  private void measureSecondQuadrant(MutableStringMeasurement result, Align horizontalAlign,
      VerticalAlign verticalAlign, int sliceVertBottomLeft, int sliceHorBottomLeft) {
    switch (verticalAlign) {
      case TOP:
        switch (horizontalAlign) {
          case LEFT:
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() );
            result.setVerticalMeasureOffset( -1 * sliceHorBottomLeft );
            break;

          case CENTER:
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() );
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() );
            break;

          case RIGHT:
            result.setHorizontalMeasureOffset( -1 * sliceVertBottomLeft );
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() );
            break;
        }
        break;

      case CENTER:
        switch (horizontalAlign) {
          case LEFT:
            // Adding half the sin projection back to the negative slice width gives -23 + 8 = -15
            // at 120 degrees.
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() + sliceVertBottomLeft / 2 );
            result.setVerticalMeasureOffset( -1 * sliceHorBottomLeft / 2 );
            break;

          case CENTER:
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() / 2 );
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() / 2 );
            break;

          case RIGHT:
            result.setHorizontalMeasureOffset( -1 * sliceVertBottomLeft / 2 );
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() + sliceHorBottomLeft / 2 );
            break;
        }
        break;

      case BOTTOM:
        switch (horizontalAlign) {
          case LEFT:
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() + sliceVertBottomLeft );
            result.setVerticalMeasureOffset(0);
            break;

          case CENTER:
            result.setHorizontalMeasureOffset(0);
            result.setVerticalMeasureOffset(0);
            break;

          case RIGHT:
            result.setHorizontalMeasureOffset(0);
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() + sliceHorBottomLeft );
            break;
        }
        break;
      }
  }

  /**
   * Angles between 180 and 270 degrees, where both sin and cos are negative; the projections
   * passed in are already absolute values. At 200 degrees the slices are 58 and 21 and the
   * projections 6 and 18, so TOP with LEFT gives (-52, -21).
   */
  private void measureThirdQuadrant(MutableStringMeasurement result, Align horizontalAlign,
      VerticalAlign verticalAlign, int sliceVertBottomLeft, int sliceHorBottomLeft) {
    switch (verticalAlign) {
      case TOP:
        switch (horizontalAlign) {
          case LEFT:
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() + sliceVertBottomLeft );
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() );
            break;

          case CENTER:
            result.setHorizontalMeasureOffset(0);
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() );
            break;

          case RIGHT:
            result.setHorizontalMeasureOffset(0);
            result.setVerticalMeasureOffset( -1 * sliceHorBottomLeft );
            break;
        }
        break;

      case CENTER:
        switch (horizontalAlign) {
          case LEFT:
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() + sliceVertBottomLeft / 2 );
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() + sliceHorBottomLeft / 2 );
            break;

          case CENTER:
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() / 2 );
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() / 2 );
            break;

          case RIGHT:
            result.setHorizontalMeasureOffset( -1 * sliceVertBottomLeft / 2 );
            result.setVerticalMeasureOffset( -1 * sliceHorBottomLeft / 2 );
            break;
        }
        break;

      case BOTTOM:
        switch (horizontalAlign) {
          case LEFT:
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() );
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() + sliceHorBottomLeft );
            break;

          case CENTER:
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() );
            result.setVerticalMeasureOffset(0);
            break;

          case RIGHT:
            result.setHorizontalMeasureOffset( -1 * sliceVertBottomLeft );
            result.setVerticalMeasureOffset(0);
            break;
        }
        break;
      }
  }

  /**
   * Angles between 270 and 360 degrees, where sin is negative and cos positive. At 300 degrees the
   * slices are 23 and 40 and the projections 17 and 10, so TOP with LEFT gives (0, -30).
   */
  private void measureFourthQuadrant(MutableStringMeasurement result, Align horizontalAlign,
      VerticalAlign verticalAlign, int sliceVertBottomLeft, int sliceHorBottomLeft) {
    switch (verticalAlign) {
      case TOP:
        switch (horizontalAlign) {
          case LEFT:
            result.setHorizontalMeasureOffset(0);
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() + sliceHorBottomLeft );
            break;

          case CENTER:
            result.setHorizontalMeasureOffset(0);
            result.setVerticalMeasureOffset(0);
            break;

          case RIGHT:
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() + sliceVertBottomLeft );
            result.setVerticalMeasureOffset(0);
            break;
        }
        break;

      case CENTER:
        switch (horizontalAlign) {
          case LEFT:
            result.setHorizontalMeasureOffset( -1 * sliceVertBottomLeft / 2 );
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() + sliceHorBottomLeft / 2 );
            break;

          case CENTER:
            // CENTER with CENTER is the same in all four quadrants: half of each slice, negated.
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() / 2 );
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() / 2 );
            break;

          case RIGHT:
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() + sliceVertBottomLeft / 2 );
            result.setVerticalMeasureOffset( -1 * sliceHorBottomLeft / 2 );
            break;
        }
        break;

      case BOTTOM:
        switch (horizontalAlign) {
          case LEFT:
            result.setHorizontalMeasureOffset( -1 * sliceVertBottomLeft );
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() );
            break;

          case CENTER:
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() );
            result.setVerticalMeasureOffset( -1 * result
                .getVerticalSliceHeight() );
            break;

          case RIGHT:
            result.setHorizontalMeasureOffset( -1 * result
                .getHorizontalSliceWidth() );
            result.setVerticalMeasureOffset( -1 * sliceHorBottomLeft );
            break;
        }
        break;
      }
  }

  /**
   * Draws the text rotated by angleDegs about (x, y). boundsInt is read only when ensureFit is
   * true, and only the draw offsets of the nested measurement are used.
   */
  @Override
  public void drawText(CharSequence text, Canvas canvas, float x, float y,
      Rect boundsInt, TextPaint textPaint, Align horizontalAlign,
      VerticalAlign verticalAlign, float angleDegs, boolean ensureFit) {
    StringWithMetaData myText = StringWithMetaData.convert(text);
    StringMeasurement measurement = measure(myText, textPaint,
        horizontalAlign, verticalAlign, angleDegs);

    // Horizontal alignment is delegated to the paint, so each canvas.drawText at x is already
    // left, center or right aligned; the bounding-box helper mirrors the same three cases.
    textPaint.setTextAlign(horizontalAlign);

    // save and the restore after the loop bracket the concatenated matrix, so the rotation does
    // not carry into later drawing on this canvas.
    canvas.save();
    // preRotate on a reset matrix rotates about the anchor (x, y), and postTranslate then shifts
    // along unrotated canvas axes, so the draw offsets from measure apply in screen space after
    // the rotation.
    reusableMatrix.reset();
    reusableMatrix.preRotate(angleDegs, x, y);
    reusableMatrix.postTranslate(measurement.getHorizontalDrawOffset(),
        measurement.getVerticalDrawOffset());
    canvas.concat(reusableMatrix);

    // canvas.drawText takes y as the baseline, so the first row's baseline sits one text height
    // below the anchor. With text height 12, line space 4 and y 100, the rows sit at 112, 128 and
    // 144.
    float drawY = myText.getTextHeight() + y;

    for (int i = 0; i < myText.getRows().length; i++) {
      String row = myText.getRows()[i];
      if (ensureFit) {
        // The row's unrotated corners are built around the same x and baseline, then mapped
        // through the same matrix to give their on-screen positions for the bounds test.
        calculateBoundingBoxForTextRow(reusableRect, myText, i,
            horizontalAlign, x, drawY);
        reusableMatrix.mapPoints(reusableRect);

        boolean fit = true;
        // Every corner must lie inside boundsInt. Rect.contains excludes the right and bottom
        // edges, and the coordinates are truncated to int first.
        for (int j = 0; j < reusableRect.length; j += 2) {
          fit &= boundsInt.contains((int) reusableRect[j],
              (int) reusableRect[j + 1]);
        }

        if (!fit) {

          // leftSide measures along the top edge, from the top-left to the top-right corner, and
          // rightSide along the bottom edge, from bottom-left to bottom-right. Each is the
          // shortest distance from an inside endpoint to a crossed bounds edge, and the smaller
          // one becomes the width.
          int leftSide = findAvailableWidth((int) reusableRect[0],
              (int) reusableRect[1], (int) reusableRect[2],
              (int) reusableRect[3], boundsInt);
          int rightSide = findAvailableWidth((int) reusableRect[6],
              (int) reusableRect[7], (int) reusableRect[4],
              (int) reusableRect[5], boundsInt);
          int availableWidth = Math.min(leftSide, rightSide);

          // Only rows that failed the test are shortened, with the ellipsis at their end; rows
          // that fit are drawn unchanged.
          row = TextUtils.ellipsize(row, textPaint, availableWidth,
              TextUtils.TruncateAt.END).toString();
        }
      }

      canvas.drawText(row, x, drawY, textPaint);
      // Each row advances by text height plus line space.
      drawY += myText.getTextHeight() + myText.getLineSpace();
    }
    canvas.restore();
  }

  /**
   * Calculate a bounding box that would surround {@code text} during rendering
   * such that its X coordinates are its drawing left/right sides and its Y
   * coordinates are its font top/bottom edges.
   */
  private static void calculateBoundingBoxForTextRow(float[] result,
      StringWithMetaData text, int row, Align horizontalAlign, float x,
      float y) {
    // width is this row's measured width. x becomes the left edge, the middle or the right edge
    // according to the alignment, so a 60-wide CENTER row at x 200 spans 170 to 230.
    float width = text.getRowMeasures()[row];

    if (horizontalAlign == Align.CENTER) {
      result[TOP_LEFT_X] = x - width / 2;
      result[TOP_RIGHT_X] = width / 2 + x;
      result[BOTTOM_RIGHT_X] = width / 2 + x;
      result[BOTTOM_LEFT_X] = x - width / 2;
    } else if (horizontalAlign == Align.RIGHT) {
      result[TOP_LEFT_X] = x - width;
      result[TOP_RIGHT_X] = x;
      result[BOTTOM_RIGHT_X] = x;
      result[BOTTOM_LEFT_X] = x - width;
    } else if (horizontalAlign == Align.LEFT) {
      result[TOP_LEFT_X] = x;
      result[TOP_RIGHT_X] = x + width;
      result[BOTTOM_RIGHT_X] = x + width;
      result[BOTTOM_LEFT_X] = x;
    }

    // y is the row's baseline, so the top corners sit one text height above it and the bottom
    // corners sit on it.
    result[TOP_LEFT_Y] = y - text.getTextHeight();
    result[TOP_RIGHT_Y] = y - text.getTextHeight();
    result[BOTTOM_RIGHT_Y] = y;
    result[BOTTOM_LEFT_Y] = y;
  }

  /**
   * Indices into the eight-float corner array, listing the corners clockwise from top-left as x,y
   * pairs.
   */
  private static final int TOP_LEFT_X = 0;
  private static final int TOP_LEFT_Y = 1;
  private static final int TOP_RIGHT_X = 2;
  private static final int TOP_RIGHT_Y = 3;
  private static final int BOTTOM_RIGHT_X = 4;
  private static final int BOTTOM_RIGHT_Y = 5;
  private static final int BOTTOM_LEFT_X = 6;
  private static final int BOTTOM_LEFT_Y = 7;

  /*
   * Given a line segment with vertices (x0,y0) and (x1,y1), find the smallest
   * distance from an endpoint to where the segment crosses an edge of the box.
   */
  private int findAvailableWidth(int x0, int y0, int x1, int y1, Rect bounds) {
    // Starts at Integer.MAX_VALUE so that edges the segment never crosses leave it unchanged; if
    // no edge is crossed, that value is returned. Take the segment (0,50) to (100,50) with bounds
    // left 10 and right 80: the left crossing gives 90, measured from the far endpoint, and the
    // right crossing gives 80, so 80 is returned.
    int opt = Integer.MAX_VALUE;
    int distance;

    Point point = findIntersectionY(x0, y0, x1, y1, bounds.top);
    if (point != null) {
      /*
       * Measure from the endpoint that lies on the inner side of this edge
       * to the intersection.
       */
      distance = (y0 > bounds.top) ? distance(x0, y0, point.x, point.y)
          : distance(x1, y1, point.x, point.y);
      opt = (distance < opt) ? distance : opt;
    }

    point = findIntersectionY(x0, y0, x1, y1, bounds.bottom);
    if (point != null) {
      // The distance is measured from the endpoint above the bottom edge. When both endpoints lie
      // on the same side of an edge, the intersection helper has already returned null.
      distance = (y0 < bounds.bottom) ? distance(x0, y0, point.x, point.y)
          : distance(x1, y1, point.x, point.y);
      opt = (distance < opt) ? distance : opt;
    }

    point = findIntersectionX(x0, y0, x1, y1, bounds.left);
    if (point != null) {
      // Along the left and right edges the distance is taken from the endpoint on the inner side.
      distance = (x0 > bounds.left) ? distance(x0, y0, point.x, point.y)
          : distance(x1, y1, point.x, point.y);
      opt = (distance < opt) ? distance : opt;
    }

    point = findIntersectionX(x0, y0, x1, y1, bounds.right);
    if (point != null) {
      distance = (x0 < bounds.right) ? distance(x0, y0, point.x, point.y)
          : distance(x1, y1, point.x, point.y);
      opt = (distance < opt) ? distance : opt;
    }

    return opt;
  }

  private int distance(int x0, int y0, int x1, int y1) {
    // Euclidean distance with the squares computed in int arithmetic and the root truncated toward
    // zero: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.
    return (int) Math.sqrt((y1 - y0) * (y1 - y0) + (x1 - x0) * (x1 - x0));
  }

  private Point findIntersectionY(int x0, int y0, int x1, int y1, int y) {
    // Returns null for a horizontal segment or a y outside the segment's vertical span. Otherwise
    // x is interpolated with integer division: (0,0) to (100,50) at y 25 gives 100 - 25*100/50 =
    // 50.
    if (y1 == y0 || y < Math.min(y0, y1) || y > Math.max(y0, y1)) {
      return null;
    } else {
      intersection.x = x1 - (y1 - y) * (x1 - x0) / (y1 - y0);
      intersection.y = y;
      return intersection;
    }
  }

  private Point findIntersectionX(int x0, int y0, int x1, int y1, int x) {
    // Same test and interpolation along x: (0,0) to (100,50) at x 80 gives y = 50 - 20*50/100 =
    // 40. Vertical segments and any x outside the span return null.
    if (x1 == x0 || x < Math.min(x0, x1) || x > Math.max(x0, x1)) {
      return null;
    } else {
      intersection.x = x;
      intersection.y = y1 - (x1 - x) * (y1 - y0) / (x1 - x0);
      return intersection;
    }
  }
}
