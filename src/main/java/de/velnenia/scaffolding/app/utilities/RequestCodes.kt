/*
 * Gathers the integer codes passed when asking another screen for a result, so the handler can
 * branch on which request returned. Being const val, they can serve as when-branch labels. The 48
 * codes come in a low block, 69 to 71, and a high block, 100 to 156. Free numbers in the high
 * block are 101, 102, 105, 112, 113, 115, 116, 119, 121, 122, 123 and 140.
 */
package de.velnenia.scaffolding.app.utilities

// natural numbers for request codes
object RequestCodes {
	/**
	 * Each code must stay unique, because results are told apart by code alone. The values are not
	 * in order, so check the whole list before adding one. At present they run from 69 to 156.
	 */
	const val TakePicture = 100
	const val SecurityBoxDetail = 103
	const val SecurityBoxNotDeleted = 104
	const val CreateProjectFinished = 106
	const val CreateEditContactPersonFinished = 107
	const val EditCustomerFinished = 108
	const val TakeProfilePicture = 109
	const val SelectProfilePicture = 110
	const val CreateCustomerSupplierFinished = 111
	const val EditEmployee = 114
	const val CropProfilePicture = 120
	const val DocumentationDetailRequestCode = 131
	const val EditWorkingOrder = 124
	const val UpdateScaffoldList = 125
	const val PreplanningBoardFilter = 126
	const val CreateScaffoldRequestCode = 127
	const val CreateDocumentationRequestCode = 128
	const val CreateInnerDocumentationReqCode = 139
	const val TakePictureMeasurements = 117
	/**
	 * CropImage, TakeMeasurement and EditMeasurement form the low block 69 to 71; nothing uses 72
	 * to 99.
	 */
	const val CropImage = 69
	const val TakeMeasurement = 70

	const val EditMeasurement = 71
	const val CreateInvoice = 132
	const val CreateMeasurementFromDOS = 133
	const val CreateMeasurementForDynDocu = 134
	const val RequestEnableBluetooth = 135
	const val StartRequestBluetoothDialog = 136
	const val TakeDocumentationPhotos = 137
	const val SelectSubProjectForDocumentationReqCode = 138
	/**
	 * Codes 141 to 156 are all taken, counting TakeARMeasurement at 147 further down.
	 */
	const val SelectPicture = 141
	const val UpdateScaffoldItem = 142
	const val CreateWorkingOrderActivity = 143

	const val ChatRoomList = 144
	const val ChatRoomCreate = 145
	const val ChatRoomDetail = 146

	const val SelectMemberEditTime = 148
	const val CreateFeedback = 149
	const val GraphicalMeasurement = 150
	const val MatrixMeasurement = 151
	const val WoProjectTakePictureSkipCrop = 152
	const val SelectVideo = 153
	const val TakeVideo = 154
	const val OpenCustomCamera = 155
	const val PhotoPreview = 156

	/**
	 * SelectPictureMeasurements takes 118, next to TakePictureMeasurements at 117.
	 */
	const val SelectPictureMeasurements = 118
	const val EditResource = 130
	const val TakeARMeasurement = 147
	/**
	 * Takes 129, filling the slot between 128 and DocumentationDetailRequestCode at 131.
	 */
	const val CropImageWithoutMeasurements = 129
}
