package com.galdetix.director.rhapsody.command;

public class GetRhapsodyAuthorizationCommand extends RhapsodyCommand
{
    /**
     * Sets the auth fields directly and sets no command id, unlike the other commands.
     */
    public GetRhapsodyAuthorizationCommand()
    {
        requiresAuth = true;
        authLevel = 1;
        enabled = true;
        setAuthRequired(true);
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
