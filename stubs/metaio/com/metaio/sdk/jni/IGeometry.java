// Stand-in for the metaio AR SDK (not served by any registry): a loaded model; nothing is rendered, the calls are recorded.
package com.metaio.sdk.jni;

public class IGeometry {

	private final String mModelPath;
	private final boolean mMovie;
	private Vector3d mScale = new Vector3d(1, 1, 1);
	private Vector3d mTranslation = new Vector3d(0, 0, 0);
	private LLACoordinate mTranslationLLA;
	private Rotation mRotation = new Rotation(0, 0, 0);
	private String mTexture;
	private boolean mVisible = true;
	private int mCoordinateSystemID;
	private String mAnimation;
	private boolean mPlaying;

	IGeometry(String modelPath, boolean movie) {
		mModelPath = modelPath;
		mMovie = movie;
	}

	public void setScale(Vector3d scale) {
		mScale = scale;
	}

	public void setTranslation(Vector3d translation) {
		mTranslation = translation;
	}

	public void setTranslationLLA(LLACoordinate translation) {
		mTranslationLLA = translation;
	}

	public void setRotation(Rotation rotation) {
		mRotation = rotation;
	}

	/**
	 * Any non-null path counts as success and nothing is loaded, while the SDK's setTexture
	 * reports whether the texture file could be loaded.
	 */
	public boolean setTexture(String texturePath) {
		mTexture = texturePath;
		return texturePath != null;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setCoordinateSystemID(int id) {
		mCoordinateSystemID = id;
	}

	public int getCoordinateSystemID() {
		return mCoordinateSystemID;
	}

	public boolean startAnimation(String name, boolean loop) {
		mAnimation = name;
		return true;
	}

	public boolean startMovieTexture(boolean loop) {
		mPlaying = mMovie;
		return mMovie;
	}
}
