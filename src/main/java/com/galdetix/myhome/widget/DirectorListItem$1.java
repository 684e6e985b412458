package com.galdetix.myhome.widget;

/*synthetic*/ class DirectorListItem$1
{
}
