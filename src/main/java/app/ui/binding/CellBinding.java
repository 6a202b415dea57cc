/*
 * Turns an inflated cell layout into typed view references. inflate builds the view tree from the
 * cell layout and hands its root to bind, which looks up each required child by id in a fixed
 * order and passes them all to the private constructor. A binding exists only when every lookup
 * succeeded, and its fields never change afterwards. When a view is absent, bind throws a
 * NullPointerException naming the first missing id instead of returning a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.res.AppIds;
import app.res.AppLayouts;

/**
 * Binds one cell of the matrix table: its content, the four borders with their touch areas, the
 * anchor strips, the board and marker views and the overlays.
 */
public final class CellBinding {
    /**
     * Kept private and handed out through getRoot; it is the view bind was given, cast to
     * ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final View content;

    /**
     * The four borders are typed ImageView, so their ids must resolve to image views. The overlay
     * and hit fields below are plain View, so any view class with those ids satisfies bind.
     */
    public final ImageView leftBorder;

    public final ImageView topBorder;

    public final ImageView rightBorder;

    public final ImageView bottomBorder;

    public final View leftBorderOverlay;

    public final View bottomBorderOverlay;

    /**
     * The hit views are separate views from the drawn borders, and bind requires each of them just
     * as it requires the visible ones.
     */
    public final View leftBorderHit;

    public final View rightBorderHit;

    public final View bottomBorderHit;

    public final View cornerHit;

    /**
     * These three containers are typed ConstraintLayout, so a view with one of their ids but of
     * another class fails with a ClassCastException in bind, not with the missing-view error.
     */
    public final ConstraintLayout leftAnchors;

    public final ConstraintLayout rightAnchors;

    public final ConstraintLayout lineContainer;

    public final ImageView board;

    public final ImageView boardLogo;

    public final ImageView gridBeam;

    /**
     * markersCell, markersBorder and label are TextViews; like every field here they are set once
     * and are never null after bind.
     */
    public final TextView markersCell;

    public final TextView markersBorder;

    public final TextView label;

    public final View disabledView;

    public final View contentOverlay;

    public final View colorCode;

    /**
     * Private, so bind is the only way in, and every argument has already been checked against
     * null.
     */
    private CellBinding(ConstraintLayout rootView,
            View content,
            ImageView leftBorder,
            ImageView topBorder,
            ImageView rightBorder,
            ImageView bottomBorder,
            View leftBorderOverlay,
            View bottomBorderOverlay,
            View leftBorderHit,
            View rightBorderHit,
            View bottomBorderHit,
            View cornerHit,
            ConstraintLayout leftAnchors,
            ConstraintLayout rightAnchors,
            ConstraintLayout lineContainer,
            ImageView board,
            ImageView boardLogo,
            ImageView gridBeam,
            TextView markersCell,
            TextView markersBorder,
            TextView label,
            View disabledView,
            View contentOverlay,
            View colorCode) {
        this.rootView = rootView;
        this.content = content;
        this.leftBorder = leftBorder;
        this.topBorder = topBorder;
        this.rightBorder = rightBorder;
        this.bottomBorder = bottomBorder;
        this.leftBorderOverlay = leftBorderOverlay;
        this.bottomBorderOverlay = bottomBorderOverlay;
        this.leftBorderHit = leftBorderHit;
        this.rightBorderHit = rightBorderHit;
        this.bottomBorderHit = bottomBorderHit;
        this.cornerHit = cornerHit;
        this.leftAnchors = leftAnchors;
        this.rightAnchors = rightAnchors;
        this.lineContainer = lineContainer;
        this.board = board;
        this.boardLogo = boardLogo;
        this.gridBeam = gridBeam;
        this.markersCell = markersCell;
        this.markersBorder = markersBorder;
        this.label = label;
        this.disabledView = disabledView;
        this.contentOverlay = contentOverlay;
        this.colorCode = colorCode;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * parent until the caller adds it somewhere.
     */
    public static CellBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is given to the inflater only so it can build matching layout params; attaching
     * is done here with addView instead. With attachToParent true the parent must not be null,
     * because addView is called on it.
     */
    public static CellBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                      boolean attachToParent) {
        View root = inflater.inflate(AppLayouts.cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attaching, on the root the inflater returned.
        return bind(root);
    }

    public static CellBinding bind(View rootView) {
        // Leaving the block early keeps the id of the first missing view for the error message.
        int id;
        // Every successful path returns from inside this block, so reaching the lines after it
        // means a lookup broke out.
        missingId: {
            id = AppIds.content;
            // findChildViewById searches the children of rootView, not rootView itself; a null
            // result ends the block with id still naming this view.
            View content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = AppIds.left_border;
            // The inferred type casts the result, so a view of the wrong class throws
            // ClassCastException here rather than reaching the null check.
            ImageView leftBorder = ViewBindings.findChildViewById(rootView, id);
            if (leftBorder == null) {
                break missingId;
            }

            id = AppIds.top_border;
            ImageView topBorder = ViewBindings.findChildViewById(rootView, id);
            if (topBorder == null) {
                break missingId;
            }

            id = AppIds.right_border;
            ImageView rightBorder = ViewBindings.findChildViewById(rootView, id);
            if (rightBorder == null) {
                break missingId;
            }

            id = AppIds.bottom_border;
            ImageView bottomBorder = ViewBindings.findChildViewById(rootView, id);
            if (bottomBorder == null) {
                break missingId;
            }

            id = AppIds.left_border_overlay;
            View leftBorderOverlay = ViewBindings.findChildViewById(rootView, id);
            if (leftBorderOverlay == null) {
                break missingId;
            }

            id = AppIds.bottom_border_overlay;
            View bottomBorderOverlay = ViewBindings.findChildViewById(rootView, id);
            if (bottomBorderOverlay == null) {
                break missingId;
            }

            id = AppIds.left_border_hit;
            View leftBorderHit = ViewBindings.findChildViewById(rootView, id);
            if (leftBorderHit == null) {
                break missingId;
            }

            id = AppIds.right_border_hit;
            View rightBorderHit = ViewBindings.findChildViewById(rootView, id);
            if (rightBorderHit == null) {
                break missingId;
            }

            id = AppIds.bottom_border_hit;
            View bottomBorderHit = ViewBindings.findChildViewById(rootView, id);
            if (bottomBorderHit == null) {
                break missingId;
            }

            id = AppIds.corner_hit;
            View cornerHit = ViewBindings.findChildViewById(rootView, id);
            if (cornerHit == null) {
                break missingId;
            }

            id = AppIds.left_anchors;
            ConstraintLayout leftAnchors = ViewBindings.findChildViewById(rootView, id);
            if (leftAnchors == null) {
                break missingId;
            }

            id = AppIds.right_anchors;
            ConstraintLayout rightAnchors = ViewBindings.findChildViewById(rootView, id);
            if (rightAnchors == null) {
                break missingId;
            }

            id = AppIds.line_container;
            ConstraintLayout lineContainer = ViewBindings.findChildViewById(rootView, id);
            if (lineContainer == null) {
                break missingId;
            }

            id = AppIds.board;
            ImageView board = ViewBindings.findChildViewById(rootView, id);
            if (board == null) {
                break missingId;
            }

            id = AppIds.board_logo;
            ImageView boardLogo = ViewBindings.findChildViewById(rootView, id);
            if (boardLogo == null) {
                break missingId;
            }

            id = AppIds.grid_beam;
            ImageView gridBeam = ViewBindings.findChildViewById(rootView, id);
            if (gridBeam == null) {
                break missingId;
            }

            id = AppIds.markers_cell;
            TextView markersCell = ViewBindings.findChildViewById(rootView, id);
            if (markersCell == null) {
                break missingId;
            }

            id = AppIds.markers_border;
            TextView markersBorder = ViewBindings.findChildViewById(rootView, id);
            if (markersBorder == null) {
                break missingId;
            }

            id = AppIds.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = AppIds.disabled_view;
            View disabledView = ViewBindings.findChildViewById(rootView, id);
            if (disabledView == null) {
                break missingId;
            }

            id = AppIds.content_overlay;
            View contentOverlay = ViewBindings.findChildViewById(rootView, id);
            if (contentOverlay == null) {
                break missingId;
            }

            id = AppIds.color_code;
            View colorCode = ViewBindings.findChildViewById(rootView, id);
            if (colorCode == null) {
                break missingId;
            }

            // The root itself is cast too, so a root that is not a ConstraintLayout fails here
            // even after all children were found.
            return new CellBinding((ConstraintLayout) rootView, content, leftBorder, topBorder, rightBorder, bottomBorder, leftBorderOverlay, bottomBorderOverlay, leftBorderHit, rightBorderHit, bottomBorderHit, cornerHit, leftAnchors, rightAnchors, lineContainer, board, boardLogo, gridBeam, markersCell, markersBorder, label, disabledView, contentOverlay, colorCode);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // shows which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
