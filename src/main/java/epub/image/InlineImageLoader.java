/*
 * Loads base64 images embedded as binary elements in one document, taking the element whose id
 * ends the image element's alt text. The tokenizer stays open between calls, so each search
 * resumes where the last one stopped. Reaching the end closes and drops the tokenizer.
 */
package epub.image;

import ui.widget.ImageElement;
import app.ui2.Base64Decoder;
import app.html.parser.Tokenizer;

import javax.microedition.lcdui.Image;

/**
 * Loads inlined images.
 */
public final class InlineImageLoader extends ImageLoader {

	private Tokenizer reader;
	private String url;

	public InlineImageLoader(String url) {
		this.url = url;
	}

	public final Image loadImage(ImageElement ie) {

		// A miss may only mean the image lies before the current position; the second call starts
		// again from the top of the document.
		Image image = loadInline(ie);
		if (image == null)			
			image = loadInline(ie);

		return image;
	}

	private Image loadInline(ImageElement ie) {

		if (reader == null) {
			reader = new Tokenizer(url);
		}

		Image image = null;
		do {
			int tok = reader.nextToken();
			if (tok == Tokenizer.END) {
				reader.closeInput();
				reader = null;
				image = null;
				break;
			} else if (tok == Tokenizer.START
					&& "binary".equals(reader.readTag().getName())) {
				String id = reader.readTag().getAttribute("id");

				// The element's bytes are the text token that directly follows its start tag.
				if (ie.altText.endsWith(id)) {
					reader.nextToken();
					byte[] imageBytes = Base64Decoder.decode(reader
							.readText());
					image = Image.createImage(imageBytes, 0,
							imageBytes.length);
					break;
				}
			}
		} while (true);

		if (image != null) {
			image = fitImage(image, ie);
			return image;
		}

		return null;
	}

}
