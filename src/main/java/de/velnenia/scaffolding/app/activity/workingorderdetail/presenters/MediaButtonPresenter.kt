/*
 * Turns the three media button clicks into camera, gallery or video intents, each started from the
 * given activity.
 */
package de.velnenia.scaffolding.app.activity.workingorderdetail.presenters

import android.app.Activity

import de.velnenia.scaffolding.app.network.Permission
import de.velnenia.scaffolding.app.network.can
import de.velnenia.scaffolding.app.utilities.RequestCodes
import de.velnenia.scaffolding.app.utilities.dispatchSelectPictureVideoIntent
import de.velnenia.scaffolding.app.utilities.dispatchTakePictureIntent
import de.velnenia.scaffolding.app.utilities.dispatchTakeVideoIntent

class MediaButtonPresenter {
    companion object {

        /**
         * With the media_wo_project_skip_crop permission, the picture is requested with
         * WoProjectTakePictureSkipCrop, otherwise with TakePicture. The request code coming back
         * in the result therefore shows which case applied.
         */
        fun pictureClicked(activity: Activity) {
                activity.dispatchTakePictureIntent(
                        if (can(Permission.media_wo_project_skip_crop)) RequestCodes.WoProjectTakePictureSkipCrop else RequestCodes.TakePicture
                )
        }

        fun galleryClicked(activity: Activity) {
                activity.dispatchSelectPictureVideoIntent(RequestCodes.SelectPicture, true)
        }

        fun videoClicked(activity: Activity) {
                activity.dispatchTakeVideoIntent()
        }

    }

}
