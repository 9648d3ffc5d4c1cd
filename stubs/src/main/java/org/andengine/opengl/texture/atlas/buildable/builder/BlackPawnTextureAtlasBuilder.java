/* Stand-in for the 2D game engine the game is written on (no registry serves it): written from the game's calls. */
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.region.TextureRegion;

/**
 * Packs regions, largest first, by splitting the free space of the atlas into a binary tree: each
 * region takes a free rectangle, and what is left of it to the right and below stays free. A
 * border is kept around the atlas, spacing between regions and padding around each region.
 */
public class BlackPawnTextureAtlasBuilder<S extends TextureRegion, A> implements ITextureAtlasBuilder<S, A> {

	private final int mBorderSpacing, mSourceSpacing, mSourcePadding;

	public BlackPawnTextureAtlasBuilder(final int pBorderSpacing, final int pSourceSpacing, final int pSourcePadding) {
		this.mBorderSpacing = pBorderSpacing;
		this.mSourceSpacing = pSourceSpacing;
		this.mSourcePadding = pSourcePadding;
	}

	@Override
	public void build(final int pAtlasWidth, final int pAtlasHeight, final List<S> pSources) throws TextureAtlasBuilderException {
		final ArrayList<S> sources = new ArrayList<S>(pSources);
		sources.sort((a, b) -> Float.compare(b.getSourceWidth() * b.getSourceHeight(), a.getSourceWidth() * a.getSourceHeight()));
		final Node root = new Node(this.mBorderSpacing, this.mBorderSpacing, pAtlasWidth - 2 * this.mBorderSpacing + this.mSourceSpacing, pAtlasHeight - 2 * this.mBorderSpacing + this.mSourceSpacing);
		for (final S source : sources) {
			final int width = (int) Math.ceil(source.getSourceWidth()) + 2 * this.mSourcePadding + this.mSourceSpacing;
			final int height = (int) Math.ceil(source.getSourceHeight()) + 2 * this.mSourcePadding + this.mSourceSpacing;
			final Node node = root.insert(width, height);
			if (node == null) {
				throw new TextureAtlasBuilderException("A region of " + source.getSourceWidth() + " x " + source.getSourceHeight() + " does not fit in the atlas.");
			}
			source.setTexturePosition(node.mX + this.mSourcePadding, node.mY + this.mSourcePadding);
		}
	}

	private static class Node {
		final int mX, mY, mWidth, mHeight;
		Node mFirst, mSecond;
		boolean mTaken;

		Node(final int pX, final int pY, final int pWidth, final int pHeight) {
			this.mX = pX;
			this.mY = pY;
			this.mWidth = pWidth;
			this.mHeight = pHeight;
		}

		Node insert(final int pWidth, final int pHeight) {
			if (this.mFirst != null) {
				final Node node = this.mFirst.insert(pWidth, pHeight);
				return node != null ? node : this.mSecond.insert(pWidth, pHeight);
			}
			if (this.mTaken || pWidth > this.mWidth || pHeight > this.mHeight) {
				return null;
			}
			if (pWidth == this.mWidth && pHeight == this.mHeight) {
				this.mTaken = true;
				return this;
			}
			if (this.mWidth - pWidth > this.mHeight - pHeight) {
				this.mFirst = new Node(this.mX, this.mY, pWidth, this.mHeight);
				this.mSecond = new Node(this.mX + pWidth, this.mY, this.mWidth - pWidth, this.mHeight);
			} else {
				this.mFirst = new Node(this.mX, this.mY, this.mWidth, pHeight);
				this.mSecond = new Node(this.mX, this.mY + pHeight, this.mWidth, this.mHeight - pHeight);
			}
			return this.mFirst.insert(pWidth, pHeight);
		}
	}
}
