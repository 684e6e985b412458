/*
 * Builds a GetGenres request narrowed to one genre through genreId, which callers set before
 * building; the request carries no Start or Count.
 */
package com.galdetix.director.rhapsody.command;

public class GetRhapsodySubGenresCommand extends GetRhapsodyGenresCommand {
	
	public String getGenreId() {
		return genreId;
	}

	public void setGenreId(String genreId) {
		this.genreId = genreId;
	}

	protected String genreId;
	
	public GetRhapsodySubGenresCommand() {
		setSoapRequest(true);
		setCommandId(45);
	}

	/**
	 * An unset genreId is null, and string concatenation writes the text null into GenreId.
	 */
	@Override
	public String buildRequest(long requestId) {
		// @formatter:off
		return "<C4SoapRequest>" +
			"<Function>GetGenres</Function>" +
			"<Data>" +
			"<GenreId>" + genreId + "</GenreId>" +
			" <InterestFlags>2</InterestFlags>" +
			"</Data>" +
			"</C4SoapRequest>";
        // @formatter:on
	}

}
