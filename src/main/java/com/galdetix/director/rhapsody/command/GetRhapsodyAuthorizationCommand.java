package com.galdetix.director.rhapsody.command;

public class GetRhapsodyAuthorizationCommand extends RhapsodyCommand
{
    /**
     * Sets the auth fields directly; the answer goes to the authorization parser (type 1).
     */
    public GetRhapsodyAuthorizationCommand()
    {
        requiresAuth = true;
        authLevel = 1;
        enabled = true;
        setAuthRequired(true);
        setCommandId(1);
    }
    @Override
    public String buildRequest(long handle)
    {
        return "<C4SoapRequest>" +
                "<Function>GetMemberAccount</Function>" +
                "<Data/>" +
                "</C4SoapRequest>";
    }
}
