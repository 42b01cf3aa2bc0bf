package com.sydetro.photoeditor.enums;

/**
 * Represents a photo editor action.
 */
public class PEAction
{
    /**
     * No action
     */
    public static final PEAction KNoAction = new PEAction();
    /**
     * Apply current effect changes
     */
    public static final PESyncedAction KApplyChanges = new PESyncedAction();
    /**
     * Cancel current effect changes
     */
    public static final PESyncedAction KCancelChanges = new PESyncedAction();
    /**
     * Show original image
     */
    public static final PESyncedAction KShowOriginalImage = new PESyncedAction();
    /**
     * Show local original image
     */
    public static final PESyncedAction KShowLocalOriginal = new PESyncedAction();
    /**
     * Reset parameters
     */
    public static final PEPostAction KResetParams = new PEPostAction();
    /**
     * Called after changes were applied
     */
    public static final PEAction KAfterApplyChanges = new PEAction();
    /**
     * Select a tool for editing
     */
    public static final PEPostAction KSetEditTool = new PEPostAction();
    /**
     * Set brush size
     */
    public static final PEPostAction KSetBrushSize = new PEPostAction();
    /**
     * Set tap size
     */
    public static final PEPostAction KSetTapSize = new PEPostAction();
    /**
     * Set brush smoothness
     */
    public static final PEPostAction KSetBrushSmoothness = new PEPostAction();
    /**
     * Set brush strength
     */
    public static final PEPostAction KSetBrushStrength = new PEPostAction();
    /**
     * Set brush flow
     */
    public static final PEPostAction KSetBrushFlow = new PEPostAction();
    /**
     * Set brush scale
     */
    public static final PEPostAction KSetBrushScale = new PEPostAction();
    /**
     * Set brush angle
     */
    public static final PEPostAction KSetBrushAngle = new PEPostAction();
    /**
     * Enable face-aware liquify mode
     */
    public static final PEPostAction KEnableFaceAwareLiquify = new PEPostAction();
    /**
     * Disable face-aware liquify mode
     */
    public static final PEPostAction KDisableFaceAwareLiquify = new PEPostAction();
    /**
     * Set face-aware mode liquify parameters
     */
    public static final PEPostAction KSetFaceAwareLiquifyParam = new PEPostAction();
    /**
     * Set horizontal perspective
     */
    public static final PEPostAction KSetPerspH = new PEPostAction();
    /**
     * Set vertical perspective
     */
    public static final PEPostAction KSetPerspV = new PEPostAction();
    /**
     * Set horizontal skew
     */
    public static final PEPostAction KSetSkewH = new PEPostAction();
    /**
     * Set vertical skew
     */
    public static final PEPostAction KSetSkewV = new PEPostAction();
    /**
     * Select normal clone mode
     */
    public static final PEPostAction KSetCloneModeNormal = new PEPostAction();
    /**
     * Select lock source clone mode
     */
    public static final PEPostAction KSetCloneModeLockSource = new PEPostAction();
    /**
     * Select texture clone mode
     */
    public static final PEPostAction KSetCloneModeTexture = new PEPostAction();
    /**
     * Set clone stamp texture mask
     */
    public static final PEPostAction KSetCloneStampMask = new PEPostAction();
    /**
     * Set clone stamp mirroring flag
     */
    public static final PEPostAction KSetCloneStampMirroring = new PEPostAction();
    /**
     * Change cloning mode
     */
    public static final PEPostAction KSetCloningMode = new PEPostAction();
    /**
     * Set clone stamp overlay mode
     */
    public static final PEPostAction KSetCloneOverlayMode = new PEPostAction();
    /**
     * Set clone stamp overlay image position mode
     */
    public static final PEPostAction KSetCloneOverlayModeImagePosition = new PEPostAction();
    /**
     * Set clone stamp overlay self mode
     */
    public static final PEPostAction KSetCloneOverlaySelfMode = new PEPostAction();
    /**
     * Center clone stamp source area
     */
    public static final PEPostAction KCenterSourceArea = new PEPostAction();
    /**
     * Add image selection rectangle
     */
    public static final PEAction KAddSelectionRect = new PEAction();
    /**
     * Fill selection with color
     */
    public static final PEAction KFillSelectionWithColor = new PEAction();
    /**
     * Fill rect with color
     */
    public static final PEAction KFillRectWithColor = new PEAction();
    /**
     * Clear brush selection
     */
    public static final PEPostAction KClearBrushSelection = new PEPostAction();
    /**
     * Set image area freeze mode
     */
    public static final PEPostAction KSetFreezedAreaActive = new PEPostAction();
    /**
     * Set edge aware retouching state
     */
    public static final PEPostAction KSetEdgeAware = new PEPostAction();
    /**
     * Change retouching mode
     */
    public static final PEPostAction KSetRetouchMode = new PEPostAction();
    /**
     * Set whether to use the new algorithm
     */
    public static final PEAction KSetUseNewAlgo = new PEAction();
    /**
     * Find fence mask
     */
    public static final PESyncedAction KFindFenceMask = new PESyncedAction();
    /**
     * Fence search finished
     */
    public static final PESyncedAction KFindFenceFinished = new PESyncedAction();
    /**
     * Verify fences
     */
    public static final PEAction KVerifyFence = new PEAction();
    /**
     * Terminate fence searching
     */
    public static final PEAction KTerminateFence = new PEAction();
    /**
     * Fence verification finished
     */
    public static final PESyncedAction KVerifyFenceFinished = new PESyncedAction();
    /**
     * User has finished sliding
     */
    public static final PEAction KUserFinishedSliding = new PEAction();
    /**
     * Force fence mask search
     */
    public static final PESyncedAction KForcedFindFenceMask = new PESyncedAction();
    /**
     * Process retouching
     */
    public static final PESyncedAction KProcessRetouch = new PESyncedAction();
    /**
     * Retouching is complete
     */
    public static final PEAction KOnRetouchComplete = new PEAction();
    /**
     * Process retouch tap
     */
    public static final PENoGLAction KProcessTapRetouch = new PENoGLAction();
    /**
     * Process retouch tap in quick mode
     */
    public static final PENoGLAction KProcessQuickRetouch = new PENoGLAction();
    /**
     * Finish tap retouch processing
     */
    public static final PESyncedAction KFinishTapRetouch = new PESyncedAction();
    /**
     * Finish quick tap retouch processing
     */
    public static final PESyncedAction KFinishQuickRetouch = new PESyncedAction();
    /**
     * Terminate processing algorithm
     */
    public static final PENoGLAction KTerminateProcessingAlgorithm = new PENoGLAction();
    /**
     * Image processing is done
     */
    public static final PEAction KImageProcessingDone = new PEAction();
    /**
     * Prepare anticrop data in background
     */
    public static final PEAction KProcessAnticropPrepareDataInBackground = new PEAction();
    /**
     * Process anticrop in background
     */
    public static final PEAction KProcessAnticropInBackground = new PEAction();
    /**
     * Update anticrop textures
     */
    public static final PEAction KAnticropUpdateTextures = new PEAction();
    /**
     * Perform memory-safe uncropping
     */
    public static final PEAction KDoMemorySafeUncropping = new PEAction();
    /**
     * Stop all anticrop threads
     */
    public static final PEAction KStopAnticropThreads = new PEAction();
    /**
     * Restore original image
     */
    public static final PEAction KRestoreOriginal = new PEAction();
    /**
     * Set extraction mode
     */
    public static final PEAction KSetExtractionMode = new PEAction();
    /**
     * Optimize selection
     */
    public static final PESyncedAction KOptimizeSelection = new PESyncedAction();
    /**
     * Start saving image cutout
     */
    public static final PEAction KStartSavingImageCutout = new PEAction();
    /**
     * Add new image
     */
    public static final PEAction KAddNewImage = new PEAction();
    /**
     * Set old retouch filter
     */
    public static final PEAction KSetOldRetouchFilter = new PEAction();
    /**
     * Get old retouch filter
     */
    public static final PEAction KGetOldRetouchFilter = new PEAction();
    /**
     * Apply old retouch filter
     */
    public static final PEAction KApplyOldRetouchFilter = new PEAction();
    /**
     * Update original image
     */
    public static final PEAction KUpdateOriginalImage = new PEAction();
    /**
     * Finish original image animation
     */
    public static final PEAction KFinishOriginalAnimation = new PEAction();
    /**
     * Image positioning done
     */
    public static final PEAction KImagePositioningDone = new PEAction();
    /**
     * Show info with bool value
     */
    public static final PEAction KShowInfoWithBoolValue = new PEAction();
    /**
     * Show info with float value
     */
    public static final PEAction KShowInfoWithFloatValue = new PEAction();
    /**
     * Show info with filter caption
     */
    public static final PEAction KShowInfoWithFilterCaption = new PEAction();
    /**
     * Show tool caption
     */
    public static final PEAction KShowToolCaption = new PEAction();
    /**
     * Hide tool caption
     */
    public static final PEAction KHideToolCaption = new PEAction();
    /**
     * Show parameter caption
     */
    public static final PEAction KShowParametrCaption = new PEAction();
    /**
     * Hide parameter caption
     */
    public static final PEAction KHideParametrCaption = new PEAction();
    /**
     * Start effects preprocessing
     */
    public static final PESyncedAction KStartEffectsPreprocess = new PESyncedAction();
    /**
     * Preprocessing portion done
     */
    public static final PEAction KPreprocessPortionDone = new PEAction();
    /**
     * Start HDR thread
     */
    public static final PEAction KStartHdrThread = new PEAction();
    /**
     * Preprocess HDR in background
     */
    public static final PEAction KPreprocessHdrInBackground = new PEAction();
    /**
     * Effects preprocessing done
     */
    public static final PESyncedAction KEffectsPreprocessDone = new PESyncedAction();
    /**
     * Start current effects processing
     */
    public static final PEAction KStartEffectsApply = new PEAction();
    /**
     * Current effects processing has finished
     */
    public static final PEAction KEffectsApplyDone = new PEAction();
    /**
     * Cancel all touches
     */
    public static final PESyncedAction KCancelAllTouches = new PESyncedAction();
    /**
     * Start anticrop algorithm
     */
    public static final PEAction KStartAnticropAlgorithm = new PEAction();
    /**
     * Start applying anticrop
     */
    public static final PEAction KStartAnticropApply = new PEAction();
    /**
     * Anticrop rectangle changed
     */
    public static final PEAction KAnticropRectangleChanged = new PEAction();
    /**
     * Center image
     */
    public static final PEPostAction KCenterImage = new PEPostAction();
    /**
     * Disable touches in anticrop
     */
    public static final PEAction KAnticropDisableTouches = new PEAction();
    /**
     * Called before saving
     */
    public static final PESyncedAction KBeforeSave = new PESyncedAction();
    /**
     * Called after saving
     */
    public static final PESyncedAction KAfterSave = new PESyncedAction();
    /**
     * Update image center
     */
    public static final PEPostAction KUpdateImageCenter = new PEPostAction();
    /**
     * Rotate the scene
     */
    public static final PENoGLAction KRotateScene = new PENoGLAction();
    /**
     * Show retouch tools menu
     */
    public static final PEAction KShowRetouchMenu = new PEAction();
    /**
     * Show object menu
     */
    public static final PEAction KShowObjectMenu = new PEAction();
    /**
     * Transform current object selection
     */
    public static final PEAction KTransformObject = new PEAction();
    /**
     * Duplicate current object selection
     */
    public static final PEAction KDuplicateObject = new PEAction();
    /**
     * Move Me menu was showed/hidden
     */
    public static final PEAction KMoveMeMenuShowed = new PEAction();
    /**
     * Brush settings panel was showed/hidden
     */
    public static final PEPostAction KBrushSettingsShowed = new PEPostAction();
    /**
     * Set clone stamp mode
     */
    public static final PEPostAction KSetCloneStampMode = new PEPostAction();
    /**
     * Show/hide clone stamp source
     */
    public static final PEPostAction KSetCloneStampSourceVisible = new PEPostAction();
    /**
     * Display settings changed
     */
    public static final PEAction KDisplaySettingsChanged = new PEAction();
    /**
     * Get main menu hidden center X
     */
    public static final PEAction KGetMainMenuHidedCenterX = new PEAction();
    /**
     * Expansion file download done
     */
    public static final PEAction KDownloadExpansionFileDone = new PEAction();
    /**
     * Expansion file download failed
     */
    public static final PEAction KDownloadExpansionFileFailed = new PEAction();
    /**
     * Dialog result
     */
    public static final PEAction KDialogResult = new PEAction();
    /**
     * Whether crop can be operated with
     */
    public static final PEAction KCanOperateWithCrop = new PEAction();
    /**
     * Set color mask mode
     */
    public static final PEPostAction KSetColorMaskMode = new PEPostAction();
    /**
     * Auto-hide wait cursor enabled
     */
    public static final PEAction KAutoHideWaitCursorEnabled = new PEAction();
    /**
     * Draw tool
     */
    public static final PEAction KDrawTool = new PEAction();
    /**
     * Render perspective
     */
    public static final PEAction KRenderPerspective = new PEAction();
    /**
     * Perform perspective correction
     */
    public static final PEAction KPerformPerspectiveFix = new PEAction();
    /**
     * Set max perspective correction angle
     */
    public static final PEAction KPerspectiveSetMaxAngle = new PEAction();
    /**
     * Rotate image
     */
    public static final PEAction KRotateImage = new PEAction();
    /**
     * Rotate image 90 degrees clockwise
     */
    public static final PEPostAction KRotateImage90CW = new PEPostAction();
    /**
     * Rotate image 90 degrees counterclockwise
     */
    public static final PEPostAction KRotateImage90CCW = new PEPostAction();
    /**
     * Flip image horizontally
     */
    public static final PEPostAction KFlipImageHorizontally = new PEPostAction();
    /**
     * Flip image vertically
     */
    public static final PEPostAction KFlipImageVertically = new PEPostAction();
    /**
     * Allow uncropping
     */
    public static final PEAction KSetAllowUncropping = new PEAction();
    /**
     * Lock current crop ratio
     */
    public static final PEAction KSetCropRatioLocked = new PEAction();
    /**
     * Set crop ratio
     */
    public static final PEAction KSetCropRatio = new PEAction();
    /**
     * Set crop frame
     */
    public static final PEAction KSetCropFrame = new PEAction();
    /**
     * Set crop grid index
     */
    public static final PEAction KSetCropGridIndex = new PEAction();
    /**
     * Set crop frame visibility
     */
    public static final PEAction KSetCropFrameVisible = new PEAction();
    /**
     * Set crop grid for action
     */
    public static final PEAction KSetCropGridForAction = new PEAction();
    /**
     * Disable crop grid for action
     */
    public static final PEAction KDisableCropGridForAction = new PEAction();
    /**
     * Set draw outside crop frame state
     */
    public static final PEAction KSetDrawOutsideCropFrameEnabled = new PEAction();
    /**
     * Set ruler tool enabled/disabled
     */
    public static final PEAction KSetRulerToolEnabled = new PEAction();
    /**
     * Image straightening finished
     */
    public static final PEAction KOnStraighteningFinished = new PEAction();
    /**
     * Change crop orientation
     */
    public static final PEAction KChangeCropOrientation = new PEAction();
    /**
     * Set crop ratio as original image
     */
    public static final PEAction KSetCropRatioOriginal = new PEAction();
    /**
     * Set free form crop ratio
     */
    public static final PEAction KSetCropRatioFree = new PEAction();
    /**
     * Move crop area
     */
    public static final PEAction KMoveCropArea = new PEAction();
    /**
     * Set current crop height
     */
    public static final PEAction KSetCropHeight = new PEAction();
    /**
     * Set current crop width
     */
    public static final PEAction KSetCropWidth = new PEAction();
    /**
     * Set max crop rotation angle
     */
    public static final PEAction KSetCropMaxRotationAngle = new PEAction();
    /**
     * Search for horizon
     */
    public static final PEAction KSearchForHorizon = new PEAction();
    /**
     * Turn crop snapping on/off
     */
    public static final PEPostAction KSetCropSnapEnabled = new PEPostAction();
    /**
     * Set crop snap mode
     */
    public static final PEPostAction KSetCropSnapMode = new PEPostAction();
    /**
     * Pause crop hidden area
     */
    public static final PEAction KCropPauseHiddenArea = new PEAction();
    /**
     * Set wire thickness
     */
    public static final PEPostAction KSetWireThickness = new PEPostAction();
    /**
     * Set wire thickness mode
     */
    public static final PEPostAction KSetWireThicknessMode = new PEPostAction();
    /**
     * Stop line selection and detection
     */
    public static final PEAction KStopLineSelectionAndDetection = new PEAction();
    /**
     * Show red eye object settings
     */
    public static final PEAction KShowRedEyeObjectSettings = new PEAction();
    /**
     * Hide red eye object settings
     */
    public static final PEAction KHideRedEyeObjectSettings = new PEAction();
    /**
     * Delete red eye selection
     */
    public static final PEAction KRedEyeDeleteSelection = new PEAction();
    /**
     * Set red eye radius slider ranges
     */
    public static final PEAction KRedEyeSetRadiusSliderRanges = new PEAction();
    /**
     * Red eye automatic mode found nothing
     */
    public static final PEAction KRedEyeAutomaticModeFoundNothing = new PEAction();
    /**
     * Set radius slider max allowed value
     */
    public static final PEAction KSetRadiusSliderMaxAllowedValue = new PEAction();
    /**
     * Denoise preview
     */
    public static final PEAction KDenoisePreview = new PEAction();
    /**
     * Denoise entire photo
     */
    public static final PEAction KDenoiseEntirePhoto = new PEAction();
    /**
     * Reset denoise luminance value
     */
    public static final PEAction KResetDenoiseLuminanceValue = new PEAction();
    /**
     * Reset denoise color value
     */
    public static final PEAction KResetDenoiseColorValue = new PEAction();
    /**
     * Reset denoise details value
     */
    public static final PEAction KResetDenoiseDetailsValue = new PEAction();
    /**
     * Reset denoise algorithm combo box
     */
    public static final PEAction KResetDenoiseUIAlgoComboBox = new PEAction();
    /**
     * Batch mode: one of images has finished processing
     */
    public static final PEAction KDenoiseBatchModeImageFinishedProcessing = new PEAction();
    /**
     * Swap selected layers
     */
    public static final PEAction KSwapLayers = new PEAction();
    /**
     * Set possibility to rotate out image
     */
    public static final PEAction KSetAllowRotatingOutImage = new PEAction();
    /**
     * Golden ratio has been hit
     */
    public static final PEAction KGoldenRatioHit = new PEAction();
    /**
     * Enable kinetic scroll
     */
    public static final PEPostAction KEnableKineticScroll = new PEPostAction();
    /**
     * Delay undo data saving
     */
    public static final PEAction KDelayUndoDataSaving = new PEAction();
    /**
     * Clone angle adjustment has finished
     */
    public static final PEPostAction KAdjustCloneAngleFinished = new PEPostAction();
    /**
     * Set partial apply mode
     */
    public static final PEPostAction KSetPartialApplyMode = new PEPostAction();
    /**
     * Last brush slider value
     */
    public static final PEPostAction KLastBrushSliderValue = new PEPostAction();
    /**
     * Set solid color
     */
    public static final PEPostAction KSetSolidColor = new PEPostAction();
    /**
     * Set invert mask
     */
    public static final PEPostAction KSetInvertMask = new PEPostAction();
    /**
     * Auto select background
     */
    public static final PESyncedAction KAutoSelectBackground = new PESyncedAction();
    /**
     * Set pano 360 view
     */
    public static final PEPostAction KSetPano360View = new PEPostAction();
    /**
     * Set layer visibility
     */
    public static final PEPostAction KSetLayerVisibility = new PEPostAction();
    /**
     * Edit layer
     */
    public static final PEPostAction KEditLayer = new PEPostAction();
    /**
     * Duplicate layers
     */
    public static final PEPostAction KDuplicateLayers = new PEPostAction();
    /**
     * Delete layers
     */
    public static final PEPostAction KDeleteLayers = new PEPostAction();
    /**
     * Merge layers together
     */
    public static final PEPostAction KMergeLayers = new PEPostAction();
    /**
     * Move layer in stack
     */
    public static final PEPostAction KMoveLayer = new PEPostAction();
    /**
     * Go button pressed
     */
    public static final PESyncedAction KGoButtonPressed = new PESyncedAction();
    /**
     * Start pre-delayed meshes search
     */
    public static final PESyncedAction KStartPreDelayedMeshesSearch = new PESyncedAction();
    /**
     * Set layer opacity
     */
    public static final PEPostAction KSetLayerOpacity = new PEPostAction();
    /**
     * Set other source opacity
     */
    public static final PEPostAction KSetOtherSourceOpacity = new PEPostAction();
    /**
     * Prepare frequency separation layers
     */
    public static final PESyncedAction KPrepareFrequencySeparationLayers = new PESyncedAction();
    /**
     * Adjust slider value
     */
    public static final PEPostAction KAdjustSliderValue = new PEPostAction();
    /**
     * Set blur radius selection mode
     */
    public static final PEPostAction KSetBlurRadiusSelectionMode = new PEPostAction();
    /**
     * Select background color
     */
    public static final PEPostAction KSetBackColor = new PEPostAction();
    /**
     * Select brush color
     */
    public static final PEPostAction KSetBrushColor = new PEPostAction();
    /**
     * Set color fill
     */
    public static final PEPostAction KSetColorFill = new PEPostAction();
    /**
     * Set image fade alpha
     */
    public static final PEPostAction KSetImageFadeAlpha = new PEPostAction();
    /**
     * Start fade animation
     */
    public static final PEPostAction KStartFadeAnimation = new PEPostAction();
    /**
     * Register global history listener
     */
    public static final PEAction KRegisterGlobalHistoryListener = new PEAction();
    /**
     * Button touch up
     */
    public static final PEPostAction KButtonTouchUp = new PEPostAction();
    /**
     * Timelapse compare with slider
     */
    public static final PEAction KTimelapseCompareWithSlider = new PEAction();
    /**
     * Notify progress
     */
    public static final PENoGLAction KNotifyProgress = new PENoGLAction();
    /**
     * Simulate progress
     */
    public static final PENoGLAction KSimulateProgress = new PENoGLAction();
    /**
     * Prepare for export
     */
    public static final PESyncedAction KPrepareForExport = new PESyncedAction();
    /**
     * Start panorama rotation
     */
    public static final PEAction KStartPanoRotation = new PEAction();
    /**
     * Finish panorama rotation
     */
    public static final PEAction KFinishPanoRotation = new PEAction();
    /**
     * Reinit current layer
     */
    public static final PESyncedAction KReinitCurrentLayer = new PESyncedAction();
    /**
     * Undo action
     */
    public static final PESyncedAction KEventUndo = new PESyncedAction();
    /**
     * Redo action
     */
    public static final PESyncedAction KEventRedo = new PESyncedAction();
    /**
     * Switch to main menu
     */
    public static final PESyncedAction KEventSwitchToMenu = new PESyncedAction();
    /**
     * New image loaded
     */
    public static final PESyncedAction KEventOnNewImageLoaded = new PESyncedAction();
    /**
     * Additional image loaded
     */
    public static final PEPostAction KEventOnAdditionalImageLoaded = new PEPostAction();
    /**
     * Send orientation changed event.
     */
    public static final PEAction KEventDeviceOrientationChanged = new PEAction();
    /**
     * Clean history
     */
    public static final PESyncedAction KEventCleanHistory = new PESyncedAction();
    /**
     * Switch history
     */
    public static final PEAction KEventSwitchHistory = new PEAction();
    /**
     * Save state to session
     */
    public static final PEPostAction KEventSaveStateToSession = new PEPostAction();
    /**
     * Set panorama settings
     */
    public static final PESyncedAction KEventSetPanoramaSettings = new PESyncedAction();
    /**
     * Image opened state changed
     */
    public static final PEAction KEventImageOpenedStateChanged = new PEAction();
    /**
     * Set panorama mode
     */
    public static final PESyncedAction KEventSetPanoramaMode = new PESyncedAction();
    /**
     * Select layer
     */
    public static final PEPostAction KEventSelectLayer = new PEPostAction();
    /**
     * Recreate GL resources
     */
    public static final PESyncedAction KEventRecreateGLResources = new PESyncedAction();
    /**
     * Enable/disable session saving
     */
    public static final PENoGLAction KEventSetSessionSaveEnabled = new PENoGLAction();
    /**
     * Close active session
     */
    public static final PESyncedAction KEventCloseActiveSession = new PESyncedAction();
    /**
     * Remove inactive sessions
     */
    public static final PENoGLAction KEventRemoveInactiveSessions = new PENoGLAction();
    /**
     * Restore last session
     */
    public static final PESyncedAction KEventRestoreLastSession = new PESyncedAction();
    /**
     * Fill transparency with color
     */
    public static final PESyncedAction KFillTransparencyWithColor = new PESyncedAction();
    /**
     * Force auto retouch
     */
    public static final PESyncedAction KForceAutoRetouch = new PESyncedAction();
    /**
     * Recreate shaders
     */
    public static final PESyncedAction KEventRecreateShaders = new PESyncedAction();
    /**
     * Find wire mask
     */
    public static final PENoGLAction KFindWireMask = new PENoGLAction();
    /**
     * Finish wire search
     */
    public static final PESyncedAction KFinishWireSearch = new PESyncedAction();
    /**
     * Edge aware retouch mode
     */
    public static final PESyncedAction KEdgeAwareRetouchMode = new PESyncedAction();
    /**
     * Zoom image
     */
    public static final PESyncedAction KZoomImage = new PESyncedAction();
    /**
     * Zoom image to fit screen
     */
    public static final PESyncedAction KZoomImageToFitScreen = new PESyncedAction();
    /**
     * Use pencil force
     */
    public static final PEPostAction KUsePencilForce = new PEPostAction();
    /**
     * Process taps with selections
     */
    public static final PEPostAction KProcessTapsWithSelections = new PEPostAction();
    /**
     * Release temporary resources
     */
    public static final PEPostAction KReleaseTempResources = new PEPostAction();
    /**
     * Move to panorama start position
     */
    public static final PEPostAction KMoveToPanoStartPos = new PEPostAction();
    /**
     * Release the focus of all buttons (asked of the older menus)
     */
    public static final PEAction KUnfocusAllGLButtons = new PEAction();
    
    /**
     * Position of this constant in the declaration order above, from 0 (KNoAction) to 227
     * (KUnfocusAllGLButtons). It is assigned once in the constructor and never changes. Both
     * switches below depend on this numbering.
     */
    private final int mId;
    
    /**
     * Protected, so instances come only from this class, its subclasses or its package. Each call
     * takes the next counter value. Inserting, removing or reordering a constant shifts the id of
     * every constant declared after it. When that happens, stringName and fromInt must be
     * renumbered to match, along with any id stored or exchanged elsewhere.
     */
    protected PEAction()
    {
        // Post-increment: the first constant built, KNoAction, gets 0 and leaves the counter at 1.
        // Example: KSetBrushSize is the ninth declaration, so it gets 8.
        mId = sCounter++;
    }
    
    /**
     * Returns the declaration-order number, for example 8 for KSetBrushSize and 197 for
     * KEventUndo. fromInt(getId()) returns the same constant for every constant declared above.
     */
    public int getId()
    {
        return mId;
    }
    
    /**
     * Produces the constant's field name followed by its id, for example "KSetBrushSize (8)".
     */
    @Override
    public String toString()
    {
        // stringName throws for ids outside 0..227, so this method throws for any such instance
        // instead of returning a fallback string.
        return stringName(mId) + " (" + mId + ")";
    }
    
    /**
     * Maps an id to the field name of the constant declared at that position. Valid ids are
     * 0..227; anything else, including negative numbers, throws IllegalArgumentException. The case
     * labels must stay in step with the declaration order and with fromInt. A constant that is
     * added, moved or removed without updating this switch gets the wrong name or makes toString
     * throw.
     */
    public static String stringName(int id)
    {
        // A dense run of consecutive int case labels. Each label here must equal the id the
        // constructor assigned to the constant with that name.
        switch (id)
        {
            // Id 0 is the first declaration, KNoAction. This is also the id a post-initialization
            // instance would get once the counter has been reset.
            case 0:
                return "KNoAction";
            case 1:
                return "KApplyChanges";
            case 2:
                return "KCancelChanges";
            case 3:
                return "KShowOriginalImage";
            case 4:
                return "KShowLocalOriginal";
            case 5:
                return "KResetParams";
            case 6:
                return "KAfterApplyChanges";
            case 7:
                return "KSetEditTool";
            case 8:
                return "KSetBrushSize";
            case 9:
                return "KSetTapSize";
            case 10:
                return "KSetBrushSmoothness";
            case 11:
                return "KSetBrushStrength";
            case 12:
                return "KSetBrushFlow";
            case 13:
                return "KSetBrushScale";
            case 14:
                return "KSetBrushAngle";
            case 15:
                return "KEnableFaceAwareLiquify";
            case 16:
                return "KDisableFaceAwareLiquify";
            case 17:
                return "KSetFaceAwareLiquifyParam";
            case 18:
                return "KSetPerspH";
            case 19:
                return "KSetPerspV";
            case 20:
                return "KSetSkewH";
            case 21:
                return "KSetSkewV";
            case 22:
                return "KSetCloneModeNormal";
            case 23:
                return "KSetCloneModeLockSource";
            case 24:
                return "KSetCloneModeTexture";
            case 25:
                return "KSetCloneStampMask";
            case 26:
                return "KSetCloneStampMirroring";
            case 27:
                return "KSetCloningMode";
            case 28:
                return "KSetCloneOverlayMode";
            case 29:
                return "KSetCloneOverlayModeImagePosition";
            case 30:
                return "KSetCloneOverlaySelfMode";
            case 31:
                return "KCenterSourceArea";
            case 32:
                return "KAddSelectionRect";
            case 33:
                return "KFillSelectionWithColor";
            case 34:
                return "KFillRectWithColor";
            case 35:
                return "KClearBrushSelection";
            case 36:
                return "KSetFreezedAreaActive";
            case 37:
                return "KSetEdgeAware";
            case 38:
                return "KSetRetouchMode";
            case 39:
                return "KSetUseNewAlgo";
            case 40:
                return "KFindFenceMask";
            case 41:
                return "KFindFenceFinished";
            case 42:
                return "KVerifyFence";
            case 43:
                return "KTerminateFence";
            case 44:
                return "KVerifyFenceFinished";
            case 45:
                return "KUserFinishedSliding";
            case 46:
                return "KForcedFindFenceMask";
            case 47:
                return "KProcessRetouch";
            case 48:
                return "KOnRetouchComplete";
            case 49:
                return "KProcessTapRetouch";
            case 50:
                return "KProcessQuickRetouch";
            case 51:
                return "KFinishTapRetouch";
            case 52:
                return "KFinishQuickRetouch";
            case 53:
                return "KTerminateProcessingAlgorithm";
            case 54:
                return "KImageProcessingDone";
            case 55:
                return "KProcessAnticropPrepareDataInBackground";
            case 56:
                return "KProcessAnticropInBackground";
            case 57:
                return "KAnticropUpdateTextures";
            case 58:
                return "KDoMemorySafeUncropping";
            case 59:
                return "KStopAnticropThreads";
            case 60:
                return "KRestoreOriginal";
            case 61:
                return "KSetExtractionMode";
            case 62:
                return "KOptimizeSelection";
            case 63:
                return "KStartSavingImageCutout";
            case 64:
                return "KAddNewImage";
            case 65:
                return "KSetOldRetouchFilter";
            case 66:
                return "KGetOldRetouchFilter";
            case 67:
                return "KApplyOldRetouchFilter";
            case 68:
                return "KUpdateOriginalImage";
            case 69:
                return "KFinishOriginalAnimation";
            case 70:
                return "KImagePositioningDone";
            case 71:
                return "KShowInfoWithBoolValue";
            case 72:
                return "KShowInfoWithFloatValue";
            case 73:
                return "KShowInfoWithFilterCaption";
            case 74:
                return "KShowToolCaption";
            case 75:
                return "KHideToolCaption";
            case 76:
                return "KShowParametrCaption";
            case 77:
                return "KHideParametrCaption";
            case 78:
                return "KStartEffectsPreprocess";
            case 79:
                return "KPreprocessPortionDone";
            case 80:
                return "KStartHdrThread";
            case 81:
                return "KPreprocessHdrInBackground";
            case 82:
                return "KEffectsPreprocessDone";
            case 83:
                return "KStartEffectsApply";
            case 84:
                return "KEffectsApplyDone";
            case 85:
                return "KCancelAllTouches";
            case 86:
                return "KStartAnticropAlgorithm";
            case 87:
                return "KStartAnticropApply";
            case 88:
                return "KAnticropRectangleChanged";
            case 89:
                return "KCenterImage";
            case 90:
                return "KAnticropDisableTouches";
            case 91:
                return "KBeforeSave";
            case 92:
                return "KAfterSave";
            case 93:
                return "KUpdateImageCenter";
            case 94:
                return "KRotateScene";
            case 95:
                return "KShowRetouchMenu";
            case 96:
                return "KShowObjectMenu";
            case 97:
                return "KTransformObject";
            case 98:
                return "KDuplicateObject";
            case 99:
                return "KMoveMeMenuShowed";
            case 100:
                return "KBrushSettingsShowed";
            case 101:
                return "KSetCloneStampMode";
            case 102:
                return "KSetCloneStampSourceVisible";
            case 103:
                return "KDisplaySettingsChanged";
            case 104:
                return "KGetMainMenuHidedCenterX";
            case 105:
                return "KDownloadExpansionFileDone";
            case 106:
                return "KDownloadExpansionFileFailed";
            case 107:
                return "KDialogResult";
            case 108:
                return "KCanOperateWithCrop";
            case 109:
                return "KSetColorMaskMode";
            case 110:
                return "KAutoHideWaitCursorEnabled";
            case 111:
                return "KDrawTool";
            case 112:
                return "KRenderPerspective";
            case 113:
                return "KPerformPerspectiveFix";
            case 114:
                return "KPerspectiveSetMaxAngle";
            case 115:
                return "KRotateImage";
            case 116:
                return "KRotateImage90CW";
            case 117:
                return "KRotateImage90CCW";
            case 118:
                return "KFlipImageHorizontally";
            case 119:
                return "KFlipImageVertically";
            case 120:
                return "KSetAllowUncropping";
            case 121:
                return "KSetCropRatioLocked";
            case 122:
                return "KSetCropRatio";
            case 123:
                return "KSetCropFrame";
            case 124:
                return "KSetCropGridIndex";
            case 125:
                return "KSetCropFrameVisible";
            case 126:
                return "KSetCropGridForAction";
            case 127:
                return "KDisableCropGridForAction";
            case 128:
                return "KSetDrawOutsideCropFrameEnabled";
            case 129:
                return "KSetRulerToolEnabled";
            case 130:
                return "KOnStraighteningFinished";
            case 131:
                return "KChangeCropOrientation";
            case 132:
                return "KSetCropRatioOriginal";
            case 133:
                return "KSetCropRatioFree";
            case 134:
                return "KMoveCropArea";
            case 135:
                return "KSetCropHeight";
            case 136:
                return "KSetCropWidth";
            case 137:
                return "KSetCropMaxRotationAngle";
            case 138:
                return "KSearchForHorizon";
            case 139:
                return "KSetCropSnapEnabled";
            case 140:
                return "KSetCropSnapMode";
            case 141:
                return "KCropPauseHiddenArea";
            case 142:
                return "KSetWireThickness";
            case 143:
                return "KSetWireThicknessMode";
            case 144:
                return "KStopLineSelectionAndDetection";
            case 145:
                return "KShowRedEyeObjectSettings";
            case 146:
                return "KHideRedEyeObjectSettings";
            case 147:
                return "KRedEyeDeleteSelection";
            case 148:
                return "KRedEyeSetRadiusSliderRanges";
            case 149:
                return "KRedEyeAutomaticModeFoundNothing";
            case 150:
                return "KSetRadiusSliderMaxAllowedValue";
            case 151:
                return "KDenoisePreview";
            case 152:
                return "KDenoiseEntirePhoto";
            case 153:
                return "KResetDenoiseLuminanceValue";
            case 154:
                return "KResetDenoiseColorValue";
            case 155:
                return "KResetDenoiseDetailsValue";
            case 156:
                return "KResetDenoiseUIAlgoComboBox";
            case 157:
                return "KDenoiseBatchModeImageFinishedProcessing";
            case 158:
                return "KSwapLayers";
            case 159:
                return "KSetAllowRotatingOutImage";
            case 160:
                return "KGoldenRatioHit";
            case 161:
                return "KEnableKineticScroll";
            case 162:
                return "KDelayUndoDataSaving";
            case 163:
                return "KAdjustCloneAngleFinished";
            case 164:
                return "KSetPartialApplyMode";
            case 165:
                return "KLastBrushSliderValue";
            case 166:
                return "KSetSolidColor";
            case 167:
                return "KSetInvertMask";
            case 168:
                return "KAutoSelectBackground";
            case 169:
                return "KSetPano360View";
            case 170:
                return "KSetLayerVisibility";
            case 171:
                return "KEditLayer";
            case 172:
                return "KDuplicateLayers";
            case 173:
                return "KDeleteLayers";
            case 174:
                return "KMergeLayers";
            case 175:
                return "KMoveLayer";
            case 176:
                return "KGoButtonPressed";
            case 177:
                return "KStartPreDelayedMeshesSearch";
            case 178:
                return "KSetLayerOpacity";
            case 179:
                return "KSetOtherSourceOpacity";
            case 180:
                return "KPrepareFrequencySeparationLayers";
            case 181:
                return "KAdjustSliderValue";
            case 182:
                return "KSetBlurRadiusSelectionMode";
            case 183:
                return "KSetBackColor";
            case 184:
                return "KSetBrushColor";
            case 185:
                return "KSetColorFill";
            case 186:
                return "KSetImageFadeAlpha";
            case 187:
                return "KStartFadeAnimation";
            case 188:
                return "KRegisterGlobalHistoryListener";
            case 189:
                return "KButtonTouchUp";
            case 190:
                return "KTimelapseCompareWithSlider";
            case 191:
                return "KNotifyProgress";
            case 192:
                return "KSimulateProgress";
            case 193:
                return "KPrepareForExport";
            case 194:
                return "KStartPanoRotation";
            case 195:
                return "KFinishPanoRotation";
            case 196:
                return "KReinitCurrentLayer";
            case 197:
                return "KEventUndo";
            case 198:
                return "KEventRedo";
            case 199:
                return "KEventSwitchToMenu";
            case 200:
                return "KEventOnNewImageLoaded";
            case 201:
                return "KEventOnAdditionalImageLoaded";
            case 202:
                return "KEventDeviceOrientationChanged";
            case 203:
                return "KEventCleanHistory";
            case 204:
                return "KEventSwitchHistory";
            case 205:
                return "KEventSaveStateToSession";
            case 206:
                return "KEventSetPanoramaSettings";
            case 207:
                return "KEventImageOpenedStateChanged";
            case 208:
                return "KEventSetPanoramaMode";
            case 209:
                return "KEventSelectLayer";
            case 210:
                return "KEventRecreateGLResources";
            case 211:
                return "KEventSetSessionSaveEnabled";
            case 212:
                return "KEventCloseActiveSession";
            case 213:
                return "KEventRemoveInactiveSessions";
            case 214:
                return "KEventRestoreLastSession";
            case 215:
                return "KFillTransparencyWithColor";
            case 216:
                return "KForceAutoRetouch";
            case 217:
                return "KEventRecreateShaders";
            case 218:
                return "KFindWireMask";
            case 219:
                return "KFinishWireSearch";
            case 220:
                return "KEdgeAwareRetouchMode";
            case 221:
                return "KZoomImage";
            case 222:
                return "KZoomImageToFitScreen";
            case 223:
                return "KUsePencilForce";
            case 224:
                return "KProcessTapsWithSelections";
            case 225:
                return "KReleaseTempResources";
            case 226:
                return "KMoveToPanoStartPos";
            case 227:
                return "KUnfocusAllGLButtons";
            // Ids at 228 or above, and all negative ids, land here. The message includes the id
            // that was passed in.
            default:
                throw new IllegalArgumentException("Cannot get enum name from given id " + id);
        }
    }
    
    /**
     * Returns the PEAction with the given id.
     * @param id - enum id.
     * @return Matching constant.
     * @throws IllegalArgumentException Exception if enum with given id does not exist.
     */
    public static PEAction fromInt(int id)
    {
        // Returns the shared static instance rather than a new object. A result can therefore be
        // compared with == against the constants declared above. The returned static type is
        // PEAction even when the constant is declared as a subclass type. Callers that need the
        // subclass must check and cast. Valid ids are 0..227; every other value throws.
        switch (id)
        {
            // These labels mirror stringName one for one. A case that maps an id to a constant
            // with a different id breaks the round trip fromInt(x).getId() == x.
            case 0:
                return KNoAction;
            case 1:
                return KApplyChanges;
            case 2:
                return KCancelChanges;
            case 3:
                return KShowOriginalImage;
            case 4:
                return KShowLocalOriginal;
            case 5:
                return KResetParams;
            case 6:
                return KAfterApplyChanges;
            case 7:
                return KSetEditTool;
            case 8:
                return KSetBrushSize;
            case 9:
                return KSetTapSize;
            case 10:
                return KSetBrushSmoothness;
            case 11:
                return KSetBrushStrength;
            case 12:
                return KSetBrushFlow;
            case 13:
                return KSetBrushScale;
            case 14:
                return KSetBrushAngle;
            case 15:
                return KEnableFaceAwareLiquify;
            case 16:
                return KDisableFaceAwareLiquify;
            case 17:
                return KSetFaceAwareLiquifyParam;
            case 18:
                return KSetPerspH;
            case 19:
                return KSetPerspV;
            case 20:
                return KSetSkewH;
            case 21:
                return KSetSkewV;
            case 22:
                return KSetCloneModeNormal;
            case 23:
                return KSetCloneModeLockSource;
            case 24:
                return KSetCloneModeTexture;
            case 25:
                return KSetCloneStampMask;
            case 26:
                return KSetCloneStampMirroring;
            case 27:
                return KSetCloningMode;
            case 28:
                return KSetCloneOverlayMode;
            case 29:
                return KSetCloneOverlayModeImagePosition;
            case 30:
                return KSetCloneOverlaySelfMode;
            case 31:
                return KCenterSourceArea;
            case 32:
                return KAddSelectionRect;
            case 33:
                return KFillSelectionWithColor;
            case 34:
                return KFillRectWithColor;
            case 35:
                return KClearBrushSelection;
            case 36:
                return KSetFreezedAreaActive;
            case 37:
                return KSetEdgeAware;
            case 38:
                return KSetRetouchMode;
            case 39:
                return KSetUseNewAlgo;
            case 40:
                return KFindFenceMask;
            case 41:
                return KFindFenceFinished;
            case 42:
                return KVerifyFence;
            case 43:
                return KTerminateFence;
            case 44:
                return KVerifyFenceFinished;
            case 45:
                return KUserFinishedSliding;
            case 46:
                return KForcedFindFenceMask;
            case 47:
                return KProcessRetouch;
            case 48:
                return KOnRetouchComplete;
            case 49:
                return KProcessTapRetouch;
            case 50:
                return KProcessQuickRetouch;
            case 51:
                return KFinishTapRetouch;
            case 52:
                return KFinishQuickRetouch;
            case 53:
                return KTerminateProcessingAlgorithm;
            case 54:
                return KImageProcessingDone;
            case 55:
                return KProcessAnticropPrepareDataInBackground;
            case 56:
                return KProcessAnticropInBackground;
            case 57:
                return KAnticropUpdateTextures;
            case 58:
                return KDoMemorySafeUncropping;
            case 59:
                return KStopAnticropThreads;
            case 60:
                return KRestoreOriginal;
            case 61:
                return KSetExtractionMode;
            case 62:
                return KOptimizeSelection;
            case 63:
                return KStartSavingImageCutout;
            case 64:
                return KAddNewImage;
            case 65:
                return KSetOldRetouchFilter;
            case 66:
                return KGetOldRetouchFilter;
            case 67:
                return KApplyOldRetouchFilter;
            case 68:
                return KUpdateOriginalImage;
            case 69:
                return KFinishOriginalAnimation;
            case 70:
                return KImagePositioningDone;
            case 71:
                return KShowInfoWithBoolValue;
            case 72:
                return KShowInfoWithFloatValue;
            case 73:
                return KShowInfoWithFilterCaption;
            case 74:
                return KShowToolCaption;
            case 75:
                return KHideToolCaption;
            case 76:
                return KShowParametrCaption;
            case 77:
                return KHideParametrCaption;
            case 78:
                return KStartEffectsPreprocess;
            case 79:
                return KPreprocessPortionDone;
            case 80:
                return KStartHdrThread;
            case 81:
                return KPreprocessHdrInBackground;
            case 82:
                return KEffectsPreprocessDone;
            case 83:
                return KStartEffectsApply;
            case 84:
                return KEffectsApplyDone;
            case 85:
                return KCancelAllTouches;
            case 86:
                return KStartAnticropAlgorithm;
            case 87:
                return KStartAnticropApply;
            case 88:
                return KAnticropRectangleChanged;
            case 89:
                return KCenterImage;
            case 90:
                return KAnticropDisableTouches;
            case 91:
                return KBeforeSave;
            case 92:
                return KAfterSave;
            case 93:
                return KUpdateImageCenter;
            case 94:
                return KRotateScene;
            case 95:
                return KShowRetouchMenu;
            case 96:
                return KShowObjectMenu;
            case 97:
                return KTransformObject;
            case 98:
                return KDuplicateObject;
            case 99:
                return KMoveMeMenuShowed;
            case 100:
                return KBrushSettingsShowed;
            case 101:
                return KSetCloneStampMode;
            case 102:
                return KSetCloneStampSourceVisible;
            case 103:
                return KDisplaySettingsChanged;
            case 104:
                return KGetMainMenuHidedCenterX;
            case 105:
                return KDownloadExpansionFileDone;
            case 106:
                return KDownloadExpansionFileFailed;
            case 107:
                return KDialogResult;
            case 108:
                return KCanOperateWithCrop;
            case 109:
                return KSetColorMaskMode;
            case 110:
                return KAutoHideWaitCursorEnabled;
            case 111:
                return KDrawTool;
            case 112:
                return KRenderPerspective;
            case 113:
                return KPerformPerspectiveFix;
            case 114:
                return KPerspectiveSetMaxAngle;
            case 115:
                return KRotateImage;
            case 116:
                return KRotateImage90CW;
            case 117:
                return KRotateImage90CCW;
            case 118:
                return KFlipImageHorizontally;
            case 119:
                return KFlipImageVertically;
            case 120:
                return KSetAllowUncropping;
            case 121:
                return KSetCropRatioLocked;
            case 122:
                return KSetCropRatio;
            case 123:
                return KSetCropFrame;
            case 124:
                return KSetCropGridIndex;
            case 125:
                return KSetCropFrameVisible;
            case 126:
                return KSetCropGridForAction;
            case 127:
                return KDisableCropGridForAction;
            case 128:
                return KSetDrawOutsideCropFrameEnabled;
            case 129:
                return KSetRulerToolEnabled;
            case 130:
                return KOnStraighteningFinished;
            case 131:
                return KChangeCropOrientation;
            case 132:
                return KSetCropRatioOriginal;
            case 133:
                return KSetCropRatioFree;
            case 134:
                return KMoveCropArea;
            case 135:
                return KSetCropHeight;
            case 136:
                return KSetCropWidth;
            case 137:
                return KSetCropMaxRotationAngle;
            case 138:
                return KSearchForHorizon;
            case 139:
                return KSetCropSnapEnabled;
            case 140:
                return KSetCropSnapMode;
            case 141:
                return KCropPauseHiddenArea;
            case 142:
                return KSetWireThickness;
            case 143:
                return KSetWireThicknessMode;
            case 144:
                return KStopLineSelectionAndDetection;
            case 145:
                return KShowRedEyeObjectSettings;
            case 146:
                return KHideRedEyeObjectSettings;
            case 147:
                return KRedEyeDeleteSelection;
            case 148:
                return KRedEyeSetRadiusSliderRanges;
            case 149:
                return KRedEyeAutomaticModeFoundNothing;
            case 150:
                return KSetRadiusSliderMaxAllowedValue;
            case 151:
                return KDenoisePreview;
            case 152:
                return KDenoiseEntirePhoto;
            case 153:
                return KResetDenoiseLuminanceValue;
            case 154:
                return KResetDenoiseColorValue;
            case 155:
                return KResetDenoiseDetailsValue;
            case 156:
                return KResetDenoiseUIAlgoComboBox;
            case 157:
                return KDenoiseBatchModeImageFinishedProcessing;
            case 158:
                return KSwapLayers;
            case 159:
                return KSetAllowRotatingOutImage;
            case 160:
                return KGoldenRatioHit;
            case 161:
                return KEnableKineticScroll;
            case 162:
                return KDelayUndoDataSaving;
            case 163:
                return KAdjustCloneAngleFinished;
            case 164:
                return KSetPartialApplyMode;
            case 165:
                return KLastBrushSliderValue;
            case 166:
                return KSetSolidColor;
            case 167:
                return KSetInvertMask;
            case 168:
                return KAutoSelectBackground;
            case 169:
                return KSetPano360View;
            case 170:
                return KSetLayerVisibility;
            case 171:
                return KEditLayer;
            case 172:
                return KDuplicateLayers;
            case 173:
                return KDeleteLayers;
            case 174:
                return KMergeLayers;
            case 175:
                return KMoveLayer;
            case 176:
                return KGoButtonPressed;
            case 177:
                return KStartPreDelayedMeshesSearch;
            case 178:
                return KSetLayerOpacity;
            case 179:
                return KSetOtherSourceOpacity;
            case 180:
                return KPrepareFrequencySeparationLayers;
            case 181:
                return KAdjustSliderValue;
            case 182:
                return KSetBlurRadiusSelectionMode;
            case 183:
                return KSetBackColor;
            case 184:
                return KSetBrushColor;
            case 185:
                return KSetColorFill;
            case 186:
                return KSetImageFadeAlpha;
            case 187:
                return KStartFadeAnimation;
            case 188:
                return KRegisterGlobalHistoryListener;
            case 189:
                return KButtonTouchUp;
            case 190:
                return KTimelapseCompareWithSlider;
            case 191:
                return KNotifyProgress;
            case 192:
                return KSimulateProgress;
            case 193:
                return KPrepareForExport;
            case 194:
                return KStartPanoRotation;
            case 195:
                return KFinishPanoRotation;
            case 196:
                return KReinitCurrentLayer;
            case 197:
                return KEventUndo;
            case 198:
                return KEventRedo;
            case 199:
                return KEventSwitchToMenu;
            case 200:
                return KEventOnNewImageLoaded;
            case 201:
                return KEventOnAdditionalImageLoaded;
            case 202:
                return KEventDeviceOrientationChanged;
            case 203:
                return KEventCleanHistory;
            case 204:
                return KEventSwitchHistory;
            case 205:
                return KEventSaveStateToSession;
            case 206:
                return KEventSetPanoramaSettings;
            case 207:
                return KEventImageOpenedStateChanged;
            case 208:
                return KEventSetPanoramaMode;
            case 209:
                return KEventSelectLayer;
            case 210:
                return KEventRecreateGLResources;
            case 211:
                return KEventSetSessionSaveEnabled;
            case 212:
                return KEventCloseActiveSession;
            case 213:
                return KEventRemoveInactiveSessions;
            case 214:
                return KEventRestoreLastSession;
            case 215:
                return KFillTransparencyWithColor;
            case 216:
                return KForceAutoRetouch;
            case 217:
                return KEventRecreateShaders;
            case 218:
                return KFindWireMask;
            case 219:
                return KFinishWireSearch;
            case 220:
                return KEdgeAwareRetouchMode;
            case 221:
                return KZoomImage;
            case 222:
                return KZoomImageToFitScreen;
            case 223:
                return KUsePencilForce;
            case 224:
                return KProcessTapsWithSelections;
            case 225:
                return KReleaseTempResources;
            case 226:
                return KMoveToPanoStartPos;
            case 227:
                // 227 is the last valid id. A constant appended after KUnfocusAllGLButtons gets
                // 228 and needs a new case here and in stringName.
                return KUnfocusAllGLButtons;
            // Out-of-range ids throw instead of mapping to KNoAction, so an unknown id is never
            // mistaken for "no action".
            default:
                throw new IllegalArgumentException("Cannot create enum object from given int value " + id);
        }
    }
    
    /**
     * This initializer runs after every constant above has been built, because static initializers
     * run in textual order. Until then the field holds its default 0, so the constructor hands out
     * ids 0, 1, 2 and so on in declaration order. Once all 228 constants exist, this line sets the
     * counter back to 0. Any instance created after class initialization therefore starts again at
     * id 0, the same id as KNoAction. Moving this declaration above the constants would leave the
     * constants' ids unchanged, but the counter would stay at 228 afterwards.
     */
    private static int sCounter = 0;
    
}
