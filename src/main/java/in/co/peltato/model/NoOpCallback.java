package in.co.peltato.model;

import a.a.a.a.a.c_2;

final class NoOpCallback implements c_2
{
	@Override
	public final void a (a.a.a.a.a.f asyncActionToken)
	{
	}

	@Override
	public final void a (a.a.a.a.a.f asyncActionToken, Throwable exception)
	{
	}
}
