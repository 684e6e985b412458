/*
 * Serves as the base for the commands here. buildRequest returns the stored request string unless
 * a subclass overrides it, and createParser asks RhapsodyParserFactory for a parser by the
 * inherited type.
 */
package com.galdetix.director.rhapsody.command;

import com.galdetix.director.command.Command;
import com.galdetix.director.parser.ResponseParser;
import com.galdetix.director.rhapsody.parser.RhapsodyParserFactory;

public class RhapsodyCommand extends Command {
	protected String request;
	/**
	 * Starts true, so a new command reports itself enabled until setEnabled(false) is called.
	 */
	protected boolean enabled = true;

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public ResponseParser createParser() {
		return RhapsodyParserFactory.createParser(type);
	}

	@Override
	public String buildRequest(long requestId) {
		return request;
	}
}
